/*
 * Handles a tap on a number element: it finds the NumElement with the intent's id in the stored
 * template, lets NumUpdater change it, then saves the template and refreshes the widget.
 */
package com.fenverix.desktopnote.template.bind.num

import android.content.Intent
import com.fenverix.desktopnote.template.bind.BaseWidgetService
import model.NumElement
import repository.TemplateRepository
import updater.NumUpdater
import widget.WidgetUpdater

class NumUpdateService : BaseWidgetService() {
    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        if (intent == null) {
            return
        }
        val templatePath = intent.getStringExtra("template_path") ?: return
        // A non-numeric id makes toLong throw; a missing extra, template or NumElement ends the
        // call silently.
        val elementId = intent.getStringExtra("element_id")?.toLong() ?: return

        val template = TemplateRepository.readTemplate(templatePath) ?: return
        val list = template.elements
        val element = list.find { it.id == elementId } as? NumElement ?: return
        NumUpdater().update(element)
        template.content.updateElements(list)
        TemplateRepository.saveTemplate(template)
        WidgetUpdater.updateWidget(templatePath)
    }
}
