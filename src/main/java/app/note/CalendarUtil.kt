package app.note

import app.data.model.CalendarItem
import app.repository.CalendarNoteRepository
import datetime.DateUtils
import java.util.Calendar

/**
 * The calendar notes of today and tomorrow, and the week-day name of a time.
 */
object CalendarUtil {
    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    fun todayNote(): CalendarItem = noteOf(System.currentTimeMillis())

    fun nextNote(): CalendarItem = noteOf(System.currentTimeMillis() + 86_400_000L)

    /**
     * "周一" for a Monday; the week-day character is at index 1.
     */
    fun getChinaDayString(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return weekDays[calendar[Calendar.DAY_OF_WEEK] - 1]
    }

    /**
     * The note of the day holding time; a day with no stored note gives an empty one for that day.
     */
    private fun noteOf(time: Long): CalendarItem {
        val (from, to) = DateUtils.dayBounds(time)
        return CalendarNoteRepository.getInRange(from, to, true).firstOrNull()
            ?: CalendarItem(createTime = time, week = getChinaDayString(time), day = DateUtils.dateParts(time)[2])
    }
}
