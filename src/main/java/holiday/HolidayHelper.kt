/*
 * Passes the time straight to LunarCalendar.getFestivals, so both give the same list for the same
 * instant.
 */
package holiday

import lunar.LunarCalendar

object HolidayHelper {

    /**
     * Lunar month, lunar day and the festivals of the day at timeMillis, as LunarCalendar gives them.
     */
    fun getHolidays(timeMillis: Long): List<String> = LunarCalendar.getFestivals(timeMillis)
}
