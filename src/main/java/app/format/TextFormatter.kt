package app.format

import datetime.DateUtils

/**
 * Fills date and time fields into a text: each {pattern} is replaced by the current time in that
 * SimpleDateFormat pattern, e.g. "{yyyy-MM-dd}" or "{HH:mm EEEE}"; a field that is no valid
 * pattern stays as written.
 */
class TextFormatter {
    private val field = Regex("\\{([^{}]+)\\}")

    fun format(text: String, time: Long = System.currentTimeMillis()): String {
        return field.replace(text) { match ->
            runCatching { DateUtils.format2(time, match.groupValues[1]) }.getOrDefault(match.value)
        }
    }
}
