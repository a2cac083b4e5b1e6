/*
 * Returns the template's freeWidget unchanged, with no per-widget edits, or null when there is no
 * template.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.libmodel.template.model.FreeItem

class WallPaperBtnBuilder(
    templateBuilder: TemplateBuilder
) : BaseWidgetBuilder(
    templateBuilder
) {

    override fun buildWidgetItem(): FreeItem? {
        return template?.freeWidget
    }
}
