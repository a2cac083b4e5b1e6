/*
 * Turns a time in ms into a Solar date from the lunar calendar library. It then reads the lunar
 * month and day and both festival lists from that date.
 */
package lunar

import com.nlf.calendar.Solar
import java.util.Date

object LunarCalendar {

    /**
     * The lunar month and day of the day at timeMillis, then its festivals, lunar ones first:
     * for example ["正月", "初一", "春节"].
     */
    fun getFestivals(timeMillis: Long): List<String> {
        val solar = Solar.fromDate(Date(timeMillis))
        val lunar = solar.lunar
        val list = mutableListOf(lunar.monthInChinese + "月", lunar.dayInChinese)
        list.addAll(lunar.festivals)
        list.addAll(solar.festivals)
        return list
    }
}
