/*
 * Converts epoch milliseconds into day and month bounds, formatted strings, date parts and
 * countdown text, using Calendar in the default time zone. The functions share no state, but
 * several read System.currentTimeMillis(), so their results depend on when they run.
 */
package com.fenverix.desktopnote.util

import com.fenverix.common.util.logD
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date
import java.util.Locale

import kotlin.Pair
import kotlin.math.round

object TimeUtil {
    
    fun get8AmTime(time: Long = System.currentTimeMillis()): Long {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = time
        calendar1.set(calendar1[Calendar.YEAR], calendar1[Calendar.MONTH], calendar1[Calendar.DAY_OF_MONTH], 8, 0, 0)
        return calendar1.timeInMillis
    }
    
    fun getDayTimeRange(time: Long = System.currentTimeMillis()): Pair<Long, Long> {
        var endTime: Long
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = time
        calendar1.set(calendar1[Calendar.YEAR], calendar1[Calendar.MONTH], calendar1[Calendar.DAY_OF_MONTH], 0, 0, 0)
        endTime = calendar1.timeInMillis
        val startTime = endTime
        // Adding one to the day relies on Calendar's lenient rollover, e.g. 31 March 14:20 gives
        // 31 March 00:00:00 to 1 April 00:00:00.
        calendar1.set(
            calendar1[Calendar.YEAR], calendar1[Calendar.MONTH],
            calendar1[Calendar.DAY_OF_MONTH] + 1, 0, 0, 0
        )
        endTime = calendar1.timeInMillis
        return Pair(startTime, endTime)
    }
    
    /*
  将时间戳按格式转为字符串
   */
    fun getDataByMs(
        ms: Long,
        pattern: String = "yyyy-MM-dd HH:mm:ss EEEE"
    ): String {
        // The Chinese locale makes EEEE render Chinese weekday names.
        val formatter = SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE)
        return formatter.format(Date(ms))
    }
    
    /*
    获取时间戳在某天的位置[year, month, day]
     */
    fun getDateByMs(ms: Long): IntArray {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ms
        // MONTH is zero-based, so a March timestamp yields [year, 3, day].
        return intArrayOf(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH]
        )
    }
    
    /*
     将时长毫秒数填入格式中的 HH（小时）和 mm（分钟）
     */
    fun getDistantTimeByMs(
        ms: Long,
        pattern: String = "yyyy-MM-dd HH:mm:ss EEEE"
    ): String {
        // Hours don't wrap at 24, and only HH and mm are replaced, e.g. 5,400,000 ms with "HH:mm"
        // gives "01:30" and 90,000,000 ms gives "25:00".
        val hour = ms / (60 * 60 * 1000)
        val minute = ms % (60 * 60 * 1000) / (60 * 1000)
        return pattern.replace("HH", if (hour < 10) "0$hour" else hour.toString())
            .replace("mm", if (minute < 10) "0$minute" else minute.toString())
    }
    
    /*
     获取近期日期长数组
     */
    fun getRecentDayMs(recentDay: Int): LongArray {
        // Any odd extra day goes forward, e.g. 7 gives now minus 3 days to now plus 4 days, and 6
        // gives plus or minus 3 days.
        val needDay = recentDay / 2
        val now = System.currentTimeMillis()
        val stTime = now - needDay * (24 * 60 * 60 * 1000)
        val d = needDay
        val edTime = now + (if (recentDay % 2 != 0) d + 1 else d) * (24 * 60 * 60 * 1000)
        return longArrayOf(stTime, edTime)
    }
    
    /*
     距离倒数日
     */
    fun getCountDistantTime(
        targetTime: Long,
        type: Int,
        regex: String
    ): String {
        val isDay = regex == "dd" || regex == "%02d" || regex == ""
        logD("isDay=$isDay regex=$regex")
        val nowCalendar = Calendar.getInstance()
        // Indexed assignment calls set(year, month, day, 0, 0, 1), so gaps are measured from
        // 00:00:01 today.
        nowCalendar[nowCalendar[YEAR], nowCalendar[MONTH], nowCalendar[DAY_OF_MONTH], 0, 0] =
            1
        // Type 3 measures the time since targetTime, and other types the time until it.
        val timeGap = if (type == 3) nowCalendar.timeInMillis - targetTime else targetTime - nowCalendar.timeInMillis
        // Rounds to the nearest day, so 1.6 days gives 2, and a negative gap gives a negative
        // count.
        val dayCount = round(timeGap / (24 * 60 * 60 * 1000f)).toInt()
        
        if (isDay) {
            // Below 100 the count is padded to two digits, so 5 becomes "05".
            return if (dayCount < 100) String.format("%02d", dayCount) else if (dayCount < 1000) String.format(
                "%03d",
                dayCount
            ) else return dayCount.toString()
            
        } else {
            // Outside type 4, the input fields hold today and the now fields hold targetTime, so
            // the text counts the time since the target. Type 4 swaps them.
            var inputYear = nowCalendar[YEAR]
            var inputMonth = nowCalendar[MONTH]
            var inputDay = nowCalendar[DAY_OF_MONTH]
            nowCalendar.timeInMillis = targetTime
            var nowYear = nowCalendar[YEAR]
            var nowMonth = nowCalendar[MONTH]
            var nowDay = nowCalendar[DAY_OF_MONTH]
            
            if (type == 4) {
                nowCalendar.timeInMillis = targetTime
                inputYear = nowCalendar[YEAR]
                inputMonth = nowCalendar[MONTH]
                inputDay = nowCalendar[DAY_OF_MONTH]
                
                nowCalendar.timeInMillis = System.currentTimeMillis()
                nowCalendar[nowCalendar[YEAR], nowCalendar[MONTH], nowCalendar[DAY_OF_MONTH], 0, 0] =
                    1
                nowYear = nowCalendar[YEAR]
                nowMonth = nowCalendar[MONTH]
                nowDay = nowCalendar[DAY_OF_MONTH]
            }
            
            // Borrows 30 days per month, e.g. 20 May 2024 to 10 March 2025 gives 1 year, -2 months
            // and -10 days. That becomes 20 days and -3 months, then 9 months and 0 years.
            return if (inputYear > nowYear) {
                var yearCount = inputYear - nowYear
                var monthCount = inputMonth - nowMonth
                var dayCount = inputDay - nowDay
                if (dayCount < 0) {
                    dayCount += 30
                    monthCount--
                }
                if (monthCount < 0) {
                    monthCount += 12
                    yearCount--
                }
                "$yearCount 年 $monthCount 月 $dayCount 天"
            } else if (inputYear == nowYear) {
                if (inputMonth > nowMonth) {
                    var monthCount = inputMonth - nowMonth
                    var dayCount = inputDay - nowDay
                    if (dayCount < 0) {
                        dayCount += 30
                        monthCount--
                    }
                    "$monthCount 月 $dayCount 天"
                } else if (inputMonth == nowMonth) {
                    "${inputDay - nowDay} 天"
                } else {
                    // An earlier month, like an earlier year below, gives null, which the elvis
                    // turns into the fallback text.
                    null
                }
            } else {
                null
            } ?: "输入日期不规范"
        }
    }
    
    fun getStEdTime(calendar: Calendar): LongArray {
        // Mutates the caller's calendar to the first of the month, then the last day, both at
        // 08:00:00, with a one-second margin each side: February 2024 gives 1 Feb 07:59:59 to 29
        // Feb 08:00:01.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], 1, 8, 0] = 0
        val stTime = calendar.timeInMillis
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val edTime = calendar.timeInMillis
        return longArrayOf(stTime - 1000, edTime + 1000)
    }
    
}
