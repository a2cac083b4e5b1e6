/*
 * Handles a tap on a day of the calendar widget. It loads the current month's calendar notes and
 * picks the note at that day's position. It stores the note's id, the day and the note's colour in
 * preferences, then sends the update broadcast for the calendar template.
 */
package com.fenverix.desktopnote.calendar.service

import android.content.Intent
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.repository.CalendarRepository
import java.util.Calendar

class CalendarUpdateTodayService : BaseWidgetService() {

    companion object {
        const val KEY_CLICK_DAY = "key_click_day"
        const val KEY_CLICK_DATA_ID = "key_click_data_id"
        const val KEY_CLICK_COLOR = "key_click_color"
        const val KEY_DAY = "key_day"
    }

    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        if (intent == null) return
        val templatePath = TemplateHelper.getCalendarPath()
        val calendar = Calendar.getInstance()
        // The default is read before getStEdTime changes the same Calendar, so it is today's day
        // of month; read after that call, it would be the month's last day.
        val day =
            intent.getIntExtra(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH))
        val times = getStEdTime(calendar)
        val noteList: List<CalendarNote> =
            CalendarRepository.loadCalendarByTime(times[0], times[1], true)

        // Days outside 1..noteList.size are ignored, for example day 31 when 30 notes load, and an
        // empty list rejects every day.
        if (day < 1 || day > noteList.size) {
            return
        }
        // The note is chosen by position, so day 5 takes the fifth note in the loaded list (index
        // 4).
        val note = noteList[day - 1]
        PrefUtil.putInt(KEY_CLICK_DATA_ID, note.id)
        PrefUtil.putInt(KEY_CLICK_DAY, day)
        PrefUtil.putString(KEY_CLICK_COLOR, note.backgroundColor)
        WidgetHelper.sentUpdateBroadcast(templatePath)
    }


    // Start and end of the calendar's month, each widened by one second.
    private fun getStEdTime(calendar: Calendar): LongArray {
        // The five-index set calls Calendar.set(year, month, date, hour, minute, second), which
        // gives the 1st at 08:00:00; milliseconds keep their current value.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], 1, 8, 0] = 0
        val st: Long = calendar.timeInMillis
        // Only the day changes, so the end is the last day at 08:00:00, for example the 30th in a
        // 30-day month.
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val end: Long = calendar.timeInMillis
        return longArrayOf(st - 1000, end + 1000)
    }


}
