/*
 * One calendar cell: day number, highlight flags, content marker and an id string.
 */
package app.calendar

data class DayItem(val num: Int, val isToday: Boolean = false, val isClickDay: Boolean = false, val hasContent: Boolean = false, val dbId: String = "")
