/*
 * Reads today from the current time, then moves the same Calendar to the 1st of the month to get
 * the weekday and the month's start. It fetches the month's notes in one range query and builds
 * the cells in grid order.
 */
package provider

import app.calendar.DayItem
import app.repository.CalendarNoteRepository
import com.fenverix.common.pref.PrefUtil
import java.util.Calendar

/**
 * The cells of this month's calendar, weeks starting on Sunday: blank cells (num 0) before the
 * 1st, then one cell per day marked with today, the clicked day and whether its note has text.
 */
object CalendarProvider {
    val instance: CalendarProvider get() = this

    fun getDayItems(): List<DayItem> {
        val calendar = Calendar.getInstance()
        // This is read before the calendar moves to the 1st; after the move, DAY_OF_MONTH would
        // give 1.
        val today = calendar[Calendar.DAY_OF_MONTH]
        // The default of -1 matches no day, so with no stored click no cell is marked.
        val clickDay = PrefUtil.getValue("key_click_day", -1)
        val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], 1, 0, 0, 0)
        val from = calendar.timeInMillis
        // DAY_OF_WEEK is 1 for Sunday, so a month that starts on a Wednesday (4) gets 3 blank
        // cells.
        val leading = calendar[Calendar.DAY_OF_WEEK] - 1
        // The range spans lastDay whole days from the 1st; for a 30-day month that is 30 ×
        // 86,400,000 ms.
        val notes = CalendarNoteRepository.getInRange(from, from + lastDay * 86_400_000L, true)
        val items = MutableList(leading) { DayItem(0) }
        for (day in 1..lastDay) {
            val note = notes.firstOrNull { it.day == day }
            items.add(
                DayItem(
                    day,
                    isToday = day == today,
                    isClickDay = day == clickDay,
                    hasContent = note?.text?.isNotEmpty() == true,
                    dbId = note?.id?.toString() ?: ""
                )
            )
        }
        return items
    }
}
