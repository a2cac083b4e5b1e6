/*
 * Edits one calendar note and keeps its widgets in step. setValue loads the note by id on the IO
 * dispatcher into the board's title, content, color and data, and records the save paths of
 * templates that hold calendar-type elements. save writes text and color into data and stores it.
 * Unless justSave is set, refreshWidget then updates the widget ids the repository returns for
 * those paths, plus the editor's own appWidgetId.
 */
package com.fenverix.desktopnote.source.calendar.viewmodel

import androidx.lifecycle.viewModelScope
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.source.text.WriteBoardViewModel
import datetime.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.TemplateHelper
import app.data.model.CalendarItem
import app.repository.CalendarNoteRepository
import app.repository.WidgetInfoRepository
import app.widget6.WidgetManager

class CalendarWriteViewModel : WriteBoardViewModel<CalendarItem>() {

    companion object {
    }

    /**
     * Template save paths gathered by setValue and read by refreshWidget to find widget ids.
     */
    private val labels = mutableListOf<String>()

    override fun setValue(dbId: Int) {
        super.setValue(dbId)
        viewModelScope.launch(Dispatchers.IO) {
            val note = CalendarNoteRepository.getById(dbId) ?: return@launch
            val time = DateUtils.format2(note.createTime)
            // The title takes the first ten characters of the formatted create time, and the
            // second title takes its last four.
            setTitle(time.substring(0, 10))
            setSecondTitle("Week:  " + time.substring(time.length - 4, time.length))
            setContent(note.text)
            setColor(note.backgroundColor)
            data = note

            // 记录含有日历相关元素的模板路径，用于刷新对应的小组件
            TemplateHelper.loadAllTemplates()?.also { templates ->
                for (template in templates) {
                    // A template qualifies if any of its elements has a sourceType in this set.
                    if (template.elements.any { it.sourceType in listOf(5, 10, 14, 9, 206, 10) }) {
                        labels.add(template.savePath)
                    }
                }
            }
        }
    }

    fun refreshWidget() {
        viewModelScope.launch(Dispatchers.IO) {
            val widgetManager = WidgetManager(DwApplication.context())
            // 找到对应template的小组件，刷新
            val widgetIds = mutableListOf<Int>()
            for (label in labels) {
                widgetIds.addAll(WidgetInfoRepository.getWidgetIdsByPath(label))
            }
            // Adds the editor's own widget when it is set and was not already found through a
            // template path.
            if (appWidgetId != 0 && appWidgetId !in widgetIds) {
                widgetIds.add(appWidgetId)
            }
            for (p in widgetIds) {
                widgetManager.updateWidget(p, false)
            }
        }
    }


    private fun saveCalendarNote(calendarNote: CalendarItem, justSave: Boolean) {
        execute({
            CalendarNoteRepository.save(calendarNote)
            if (!justSave) {
                refreshWidget()
                saveResultLive.postValue(true)
            }
        }, {
            postMessage(it.message)
            saveResultLive.postValue(false)
        })
    }

    override fun save(text: String, color: String, justSave: Boolean) {
        // If setValue has not yet loaded a note, save returns without posting any result.
        val noteItem = data ?: return
        noteItem.backgroundColor = color
        noteItem.text = text

        viewModelScope.launch(Dispatchers.IO) {
            saveCalendarNote(noteItem, justSave)
        }
    }

}
