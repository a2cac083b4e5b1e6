/*
 * Loads a calendar note by id on the IO dispatcher and fills the inherited header titles, text,
 * color and data fields from it. Saving copies the edited text and color onto that same note and
 * updates it in the repository. saveData does nothing until refreshData has set data. The save
 * outcome goes to saveFlag and tips. refreshWidget adds an update broadcast for the calendar
 * template path.
 */
package com.fenverix.desktopnote.calendar.viewmodel

import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.writeboard.viewmodel.WriteBoardViewModel
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.repository.CalendarRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalendarWriteViewModel : WriteBoardViewModel<CalendarNote>() {
    override fun refreshData(dataId: Int) {
        super.refreshData(dataId)
        viewModelScope.launch(Dispatchers.IO) {
            val calendarNote = CalendarRepository.loadCalendarById(dataId)
            // Both header titles are cut from fixed positions of the formatted time, its first 10
            // characters and its last 4, so they depend on the layout TimeUtil.getDataByMs
            // returns.
            val date = TimeUtil.getDataByMs(calendarNote.createTime)
            fistTitle = date.substring(0, 10)
            secondTitle = "Week:  ${date.substring(date.length - 4, date.length)}"
            text = calendarNote.text
            backgroundColor = calendarNote.backgroundColor
            // data is assigned last, so saveData stays a no-op until every display field above has
            // been filled.
            data = calendarNote
        }
    }

    override fun saveData(text: String, color: String, justSave: Boolean) {
        val calendarNote = data ?: return
        // The note is changed on the calling thread before the IO coroutine starts, so the
        // repository update writes these values.
        calendarNote.backgroundColor = color
        calendarNote.text = text
        viewModelScope.launch(Dispatchers.IO) {
            saveCalendarNote(calendarNote, justSave)
        }
    }

    private fun saveCalendarNote(calendarNote: CalendarNote, justSave: Boolean) {
        execute({
            CalendarRepository.updateNote(calendarNote)
            // With justSave true a successful write posts nothing, while a failure always posts
            // false and keeps the exception message in tips.
            if (!justSave) saveFlag.postValue(true)
        }, {
            tips = it.message
            saveFlag.postValue(false)
        })
    }

    override fun refreshWidget() {
        super.refreshWidget()
        // After the base refresh, also broadcasts an update keyed by the calendar template path.
        WidgetHelper.sentUpdateBroadcast(TemplateHelper.calendarPath)
    }

    companion object {
        const val TAG = "CalendarWriteViewModel测试"
    }
}
