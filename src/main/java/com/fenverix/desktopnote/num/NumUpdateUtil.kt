/*
 * Recomputes a Num's value in place according to its numType, either by stepping by unit, by
 * counting days between today and end, or by drawing a random number.
 */
package com.fenverix.desktopnote.num

import com.fenverix.libmodel.template.model.Num
import java.util.Calendar
import java.util.Random

class NumUpdateUtil {
    fun update(num: Num) {
        when (num.numType) {
            2 ->
                num.value += num.unit.toInt()
            1 ->
                num.value -= num.unit.toInt()
            4 ->
                num.value = getDistantDays(targetTime = num.end, isCut = true)
            3 ->
                num.value = getDistantDays(targetTime = num.end, isCut = false)
            5 -> {
                num.value = if (num.end > num.start)
                    // Both bounds are inclusive: start 1 and end 6 give nextInt(6), which is 0..5,
                    // plus 1, so 1..6.
                    Random().nextInt(num.end.toInt() - num.start.toInt() + 1) + num.start.toInt()
                else
                    num.start.toInt()
            }
        }
    }

    /**
     * Refreshes only types 3 and 4 and leaves stepping and random values untouched.
     */
    fun onlyUpdateDayNum(num: Num) {
        when (num.numType) {
            4 ->
                num.value = getDistantDays(targetTime = num.end, isCut = true)
            3 ->
                num.value = getDistantDays(targetTime = num.end, isCut = false)
        }
    }

    private fun getDistantDays(targetTime: Long, isCut: Boolean): Int {
        //当前时间
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Indexed set(year, month, day, hour, minute, second) moves the calendar to 00:00:01 today
        // and keeps the millisecond field.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] = 1
        val zeroTime = calendar.timeInMillis
        // Difference in UTC offset between the two instants, so spans are measured in local time.
        val offsetDiff = calendar.timeZone.getOffset(targetTime) - calendar.timeZone.getOffset(zeroTime)
        // isCut measures from today to the target, otherwise from the target to today; a target 3
        // days ahead gives 259200000 / 86399000 ≈ 3.00003, truncated to 3.
        val times = if (isCut)
            targetTime - zeroTime + offsetDiff
        else
            zeroTime - targetTime - offsetDiff
        // divisor is one second short of a full day
        return (times / 8.6399E7f).toInt()
    }
}
