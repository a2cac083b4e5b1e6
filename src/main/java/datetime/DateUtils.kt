/*
 * Turns epoch-millisecond times into text, calendar parts, and day or month ranges, all in the
 * default time zone. format2 alone fixes a Simplified Chinese locale. Each bounds helper moves a
 * Calendar to a midnight or month start and measures from there; dayBounds and recentDayBounds
 * take a fresh Calendar, while monthBounds changes the receiver.
 */
package datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

public object DateUtils {

    public fun format2(date: Long, format: String = "yyyy-MM-dd HH:mm:ss EEEE"): String {
        return SimpleDateFormat(
            format,
            Locale.SIMPLIFIED_CHINESE
        ).format(Date(date))
    }

    // 转换： [年, 月, 日]
    public fun dateParts(long: Long): IntArray {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = long
        val year = calendar.get(Calendar.YEAR)
        // Calendar months count from zero, so January becomes 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return intArrayOf(year, month, day)
    }

    // 返回一天的开始-结束时间
    public fun dayBounds(currentTimeMillis: Long = System.currentTimeMillis()): Pair<Long, Long> {
        return Calendar.getInstance().run {
            timeInMillis = currentTimeMillis
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            val from = timeInMillis
            set(
                get(Calendar.YEAR),
                get(Calendar.MONTH),
                get(Calendar.DAY_OF_MONTH) + 1,
                0,
                0,
                0
            )
            // Day plus one rolls over the month end, e.g. 31 January gives 1 February, so the pair
            // spans one day.
            val to = timeInMillis
            from to to
        }
    }

    /**
     * Hours are not capped and seconds are dropped; e.g. 5,400,000 ms gives hh = 1 and mm = 30, so
     * "HH:mm" becomes "01:30".
     */
    public fun Long.formatDuration(format: String): String {
        val ms = this
        val m = 1000 * 60
        val h = m * 60
        val hh = ms / h
        val mm = (ms % h) / m
        return format.replace("HH", "${if (hh < 10) "0$hh" else hh}")
            .replace("mm", "${if (mm < 10) "0$mm" else mm}")
    }


    // 获取最近多少天的时间边界 [开始时间,结束时间]
    public fun recentDayBounds(days: Int): LongArray {
        // For days = 7, before = 3, so the range runs from three days before today's midnight to
        // four days after it.
        val before = days / 2
        return Calendar.getInstance().run {
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            val day = timeInMillis
            longArrayOf(day - before * 86400000L, day + (days - before) * 86400000L)
        }
    }

    /**
     * Moves the receiver to 08:00 on day 1, then to 08:00 on the last day, e.g. the 28th in a
     * non-leap February.
     */
    public fun Calendar.monthBounds(): LongArray {
        set(get(Calendar.YEAR), get(Calendar.MONTH), 1, 8, 0, 0)
        val from = timeInMillis
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        val to = timeInMillis
        // Each end is widened by one second.
        return longArrayOf(from - 1000, to + 1000)
    }

}
