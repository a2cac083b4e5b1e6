/*
 * Backs the editing board for one text element inside a widget's template. bindElement must run
 * first: on the IO dispatcher it finds the widget's path, loads the template, keeps the template
 * and its element list, and fills the board with the element's content. save then writes the
 * edited text into that element and stores the whole template. Unless justSave is set, saving also
 * refreshes the widget and posts true to saveResultLive.
 */
package com.fenverix.desktopnote.source.text

import androidx.lifecycle.viewModelScope
import app.card.model.ElementBase
import app.card.model.TextElement
import app.card.model.Template
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget6.WidgetManager
import com.fenverix.common.app.DwApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextWriteBoardViewModel : WriteBoardViewModel<TextElement>() {
    private var note: Template? = null
    private var elements: MutableList<ElementBase>? = null

    fun refreshWidget() {
        viewModelScope.launch(Dispatchers.IO) {
            val widgetManager = WidgetManager(DwApplication.instance())
            widgetManager.refreshWidget(appWidgetId)
        }
    }

    override fun bindElement(widgetId: Int, elementId: Long) {
        appWidgetId = widgetId
        viewModelScope.launch(Dispatchers.IO) {
            val widgetInfo = WidgetInfoRepository.getWidget(widgetId)
            val path = widgetInfo?.path ?: return@launch
            note = TemplateHelper.loadTemplate(path)
            elements = note?.elements
            // If the widget has no path, or no element with this id is a TextElement, data stays
            // unset and later saves return early.
            val element = elements?.firstOrNull { it.elementId == elementId } as? TextElement
                ?: return@launch
            setColorButtonVisible(false)
            setTitle("编辑文本")
            setSecondTitle("皓月清凉，你是人间曙光~")
            setContent(element.content)
            setColor("#ff49616C")
            data = element
        }
    }

    override fun save(text: String, color: String, justSave: Boolean) {
        val elementBase = data ?: return
        note ?: return

        // Set on the calling thread before the background write. The element is the same object
        // held in elements, so the list written back already contains it.
        elementBase.content = text

        viewModelScope.launch(Dispatchers.IO) {
            elements?.let { note?.elements = it }
            TemplateHelper.saveTemplate(note!!)
            if (!justSave) {
                refreshWidget()
                saveResultLive.postValue(true)
            }
        }
    }
}
