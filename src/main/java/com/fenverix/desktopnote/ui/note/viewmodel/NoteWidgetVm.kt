/*
 * Loads the widget's notes for the current calendar month from NoteRepository on the IO dispatcher
 * and filters them by the two display settings. getBgColor gives each note's colour with the
 * widget alpha setting applied.
 */
package com.fenverix.desktopnote.ui.note.viewmodel

import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.util.BackgroundUtil
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Notes of the note widgets: this month's, without the empty ones when the setting hides them,
 * and only today and the next three days when the four-day setting is on.
 */
class NoteWidgetVm {
    var today = 1

    suspend fun refreshNoteList(): List<Note> = withContext(Dispatchers.IO) {
        val cal = Calendar.getInstance()
        // today is refreshed on every load and used by the four-day filter.
        today = cal[Calendar.DAY_OF_MONTH]
        cal.set(cal[Calendar.YEAR], cal[Calendar.MONTH], 1, 0, 0, 0)
        val start = cal.timeInMillis
        // The range ends one millisecond before the next month starts; Calendar.add rolls December
        // over into the next year.
        cal.add(Calendar.MONTH, 1)
        NoteRepository.loadNoteByTime(start, cal.timeInMillis - 1).filter {
            // With today at 10, the four-day filter keeps days 10 to 13.
            !(SettingRepository.getHideBlankNote() && it.type == 0) &&
                    (!SettingRepository.getShowFourDayNote() || it.day in today..today + 3)
        }
    }

    fun getBgColor(type: Int): Int =
        BackgroundUtil.setColorAlpha(BackgroundUtil.getBgColor(type), SettingRepository.getNoteWidgetAlpha())
}
