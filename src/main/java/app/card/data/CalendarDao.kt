package app.card.data

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Checks date patterns of number elements.
 */
object CalendarDao {

    /**
     * Formats time with pattern, so an invalid pattern throws IllegalArgumentException.
     */
    fun checkDate(time: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(time)
}
