/*
 * Rewrites the clipboard-backed text elements of a widget's saved template, then refreshes the
 * widget. The template is loaded from its path, and a missing template ends the call early. Each
 * text element with source type 11 has its content run through CopyHelper.format, and then the
 * template is saved.
 */
package com.fenverix.desktopnote.source.text

import android.content.Intent
import app.card.model.TextElement
import app.clipboard.CopyHelper
import app.media.TemplateHelper
import com.fenverix.desktopnote.source.BaseWidgetActivity
import kotlinx.coroutines.delay

/**
 * 剪贴板
 */
class CopyBroadActivity : BaseWidgetActivity() {
    val copyHelper = CopyHelper()

    override suspend fun handleWidgetIntentWithPath(
        intent: Intent,
        widgetId: Int,
        path: String
    ) {
        val template = TemplateHelper.loadTemplate(path) ?: return
        val elements = template.elements
        // Text elements whose source type is 11 take their content from the copied text
        val copyRelateElements =
            elements.filter { it is TextElement && it.sourceType == 11 }
        if (copyRelateElements.isNotEmpty()) {
            // Waits 50 ms, but only when at least one element will be formatted.
            delay(50)
            for (element in copyRelateElements) {
                val textElement = element as TextElement
                val text = textElement.content
                val content = copyHelper.format(text, this)
                textElement.content = content
            }
        }
        // The loop changed element objects held in this same list, so assigning it back carries
        // the new content into the saved template.
        template.elements = elements
        TemplateHelper.saveTemplate(template)
        widgetHelper.refreshWidget(widgetId)
    }
}
