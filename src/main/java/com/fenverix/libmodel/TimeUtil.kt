/*
 * Converts epoch milliseconds into formatted text or a year, month and day triple, and gives a
 * window around the current time.
 */
package com.fenverix.libmodel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    fun getDataByMs(ms: Long, pattern: String = "yyyy-MM-dd HH:mm:ss EEEE"): String {
        // The Simplified Chinese locale makes the EEEE pattern print Chinese weekday names.
        val simpleTimeFormat = SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE)
        val date = Date(ms)
        return simpleTimeFormat.format(date)
    }

    fun getDateByMs(ms: Long): IntArray {
        val c = Calendar.getInstance()
        c.timeInMillis = ms
        return intArrayOf(
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH) + 1,
            c.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun getFourDayMs(): LongArray {
        val c = System.currentTimeMillis()
        // 48 hours is 172,800,000 ms, within Int range, so the span is four days centred on now.
        return longArrayOf(c - 1000 * 60 * 60 * 48, c + 1000 * 60 * 60 * 48)
    }
}
