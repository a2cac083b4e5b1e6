/*
 * Holds one month grid cell; num 0 marks a blank cell.
 */
package com.fenverix.desktopnote.calendar

data class DayItem(val num: Int = 0, val isToday: Boolean = false, val isClickDay: Boolean = false, val hasContent: Boolean = false)
