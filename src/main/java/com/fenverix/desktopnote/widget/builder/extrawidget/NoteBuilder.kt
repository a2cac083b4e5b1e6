/*
 * Passes the given template's free widget through unchanged; nothing is built or edited, so the
 * result is whatever that template holds.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.libmodel.template.model.FreeItem
import com.fenverix.libmodel.template.model.Template

/**
 * 笔记构建器
 */
class NoteBuilder(templateBuilder: TemplateBuilder, private val noteTemplate: Template) : BaseWidgetBuilder(templateBuilder) {

    override fun buildWidgetItem(): FreeItem? {
        return noteTemplate.freeWidget
    }
}
