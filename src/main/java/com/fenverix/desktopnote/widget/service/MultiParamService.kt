/*
 * Toggles a template's multi-mode flag when the widget action fires. doWork loads the template
 * from its path, flips isMultiMode, saves the template and redraws the widget. Because it runs
 * under BaseLockService, a second tap during this work is ignored instead of toggling the flag
 * back.
 */
package com.fenverix.desktopnote.widget.service

import android.content.Intent
import app.card.model.Template
import app.helper.logInfo
import app.media.TemplateHelper

class MultiParamService : BaseLockService() {
    override suspend fun doWork(intent: Intent, widgetId: Int, templatePath: String) {
        val template = TemplateHelper.loadTemplate(templatePath) ?: return
        template.extraParamInfo.isMultiMode = !template.extraParamInfo.isMultiMode
        updateParamMode(widgetId, template)
    }

    private suspend fun updateParamMode(widgetId: Int, template: Template) {
        logInfo("updateParamMode [${template.extraParamInfo.isMultiMode}]", "MultiParamService")
        TemplateHelper.saveTemplate(template)
        helper.updateWidget(widgetId, true)
    }
}
