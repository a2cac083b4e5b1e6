/*
 * Refreshes a quote widget. A throttle first rejects any call that comes within one second of the
 * last accepted one. For an accepted call, it loads a quote from the source named in the intent
 * and writes its text, author and dynasty into the matching text elements of the stored template.
 * It then saves the template and refreshes the widget. The throttle fields keep their values
 * across calls on the same service instance.
 */
package com.fenverix.desktopnote.widget.service

import android.content.Intent
import app.clouddb.CloudManager
import app.media.TemplateHelper
import app.card.model.TextElement
import app.oneword.OneWordLoader
import app.helper.logMessage
import app.helper.showToastAsync

class OneWordUpdateService : BaseWidgetService() {
    // 最后一次刷新的时间
    private var lastUpdateTime = 0L
    // 刷新过快的提示
    private var tooFastWarned = false

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        val currentTime = System.currentTimeMillis()
        // For example, if the last accepted call was at 10000 ms and this one is at 10500 ms, the
        // gap is 500, so it is rejected. Only the first rejection in a burst shows the toast.
        if (currentTime - lastUpdateTime < 1000) {
            if (!tooFastWarned) {
                tooFastWarned = true
                showToastAsync("你点击得太快啦")
            }
            return
        }
        // The timestamp is set before the intent is checked, so a call with missing extras still
        // starts a new one-second window.
        tooFastWarned = false
        lastUpdateTime = currentTime

        intent ?: return
        val src = intent.getStringExtra("words_source")?.toInt() ?: return
        val templatePath = intent.getStringExtra("template_path") ?: return
        // A missing widget id becomes 0.
        val appWidgetId = intent.getIntExtra("app_widget_id", 0)

        val oneword = OneWordLoader.loadOneWord(src)

        val template = TemplateHelper.loadTemplate(templatePath)
        template?.let { item ->
            val elements = item.elements
            elements.forEach {
                if (it is TextElement) {
                    logMessage("it.textType=${it.textType}")
                    // Text elements with any other type code keep their content.
                    when (it.textType) {
                        11 -> it.content = oneword.text
                        12 -> it.content = oneword.author
                        15 -> it.content = oneword.dynasty
                    }
                }
            }

            item.elements = elements
            TemplateHelper.saveTemplate(item)
        }

        // This runs even when the template failed to load.
        helper.refreshWidget(appWidgetId)

    }

    /**
     * Zones are closed before the base class stops the service.
     */
    override fun stopService(intent: Intent?): Boolean {
        CloudManager.instance.closeZones()
        return super.stopService(intent)
    }

}
