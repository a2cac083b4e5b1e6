/*
 * Refreshes quote text when its widget is tapped: it fetches words for the source type in the
 * intent and writes content, source or author into each text element by textType, then saves the
 * template and refreshes the widget.
 */
package com.fenverix.desktopnote.template.bind.text

import android.content.Intent
import com.fenverix.desktopnote.template.bind.BaseWidgetService
import manager.ResourceManager
import model.TextElement
import repository.TemplateRepository
import util.DebugLog
import widget.WidgetUpdater
import words.WordsProvider

class OneWordUpdateService : BaseWidgetService() {
    private var lastClickTime: Long = 0
    private var toasted = false
    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        val currentTime = System.currentTimeMillis()
        // Taps under 1000 ms after the last accepted one are dropped, e.g. 5000 then 5600; only
        // the first drop in a burst shows a toast.
        if (currentTime - lastClickTime < 1000) {
            if (!toasted) {
                toasted = true
                DebugLog.toast("你点击得太快啦")
            }
            return
        }
        toasted = false
        lastClickTime = currentTime
        val resource = intent?.getStringExtra("words_source")
        DebugLog.log("resource=$resource templatePath=${intent?.getStringExtra("template_path")}")
        if (intent == null) {
            return
        }
        val resourceType = intent.getStringExtra("words_source")?.toInt() ?: return
        val path = intent.getStringExtra("template_path") ?: return

        val bean = WordsProvider.getWords(resourceType)
        TemplateRepository.readTemplate(path)?.let { template ->
            val list = template.elements
            list.forEach {
                if (it is TextElement) {
                    DebugLog.log("it.textType=${it.textType}")
                    // Text types other than 11, 12 and 15 keep their text.
                    when (it.textType) {
                        11 -> it.text = bean.content
                        12 -> it.text = bean.source
                        15 -> it.text = bean.author
                    }
                }
            }
            template.content.updateElements(list)
            TemplateRepository.saveTemplate(template)
        }
        // The widget is refreshed even when the template could not be read.
        WidgetUpdater.updateWidget(path)
    }

    override fun stopService(intent: Intent?): Boolean {
        ResourceManager.release()
        return super.stopService(intent)
    }
}
