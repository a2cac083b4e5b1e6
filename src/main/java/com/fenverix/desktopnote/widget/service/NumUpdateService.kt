/*
 * Applies a number widget's arithmetic step when its widget action fires. The template is loaded
 * from the intent's path, and the element with the given id is looked up. If that element is a
 * NumWidget, it is passed to CalcFunctions().applyArithOp, and then the template is saved and the
 * widget redrawn.
 */
package com.fenverix.desktopnote.widget.service

import android.content.Intent
import app.card.model.NumWidget
import app.date.CalcFunctions
import app.media.TemplateHelper

class NumUpdateService : BaseWidgetService() {
    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        intent ?: return
        val widgetInstanceId = intent.getIntExtra("app_widget_id", 0)
        val templatePath = intent.getStringExtra("template_path") ?: return
        // A missing extra, template or matching NumWidget ends the request without any change. A
        // non-numeric id throws, and BaseWidgetService reports the exception.
        val elementId = intent.getStringExtra("element_id")?.toLong() ?: return
        val template = TemplateHelper.loadTemplate(templatePath) ?: return
        val elements = template.elements
        val element = elements.firstOrNull { elementId == it.elementId } ?: return
        val numWidget = element as? NumWidget ?: return
        CalcFunctions().applyArithOp(numWidget)
        template.elements = elements
        TemplateHelper.saveTemplate(template)
        helper.updateWidget(widgetInstanceId)
    }
}
