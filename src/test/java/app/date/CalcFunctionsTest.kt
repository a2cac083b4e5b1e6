/*
 * Checks CalcFunctions on NumWidget for each numType. Type 4 counts days down to end, and type 3
 * counts days since end with the first day included. Types 2 and 1 step value up or down by unit
 * and stop at end, and type 5 picks a random value from start to end inclusive.
 */
package app.date

import app.card.model.NumWidget
import datetime.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.TimeZone

class CalcFunctionsTest {
    private val day = 86_400_000L
    /**
     * Taken once per test instance; the day-based ends below are built from this start of today.
     */
    private val midnight = DateUtils.dayBounds().first

    @Test
    fun countDownShowsTheDaysLeftAndCountUpCountsTheFirstDay() {
        val down = NumWidget(numType = 4, end = midnight + 10 * day)
        val up = NumWidget(numType = 3, end = midnight - 5 * day)
        val tomorrow = NumWidget(numType = 4, end = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
        CalcFunctions().applyTimeOp(down)
        CalcFunctions().applyTimeOp(up)
        CalcFunctions().applyTimeOp(tomorrow)
        assertEquals(10, down.value)
        // Five days back counts as 6, because the start day itself is counted.
        assertEquals(6, up.value)
        // An end at the start of tomorrow is 1 day away, not 0.
        assertEquals(1, tomorrow.value)
    }

    @Test
    fun aCountDownAcrossTheSpringDaylightSavingChangeKeepsItsWholeDays() {
        val before = TimeZone.getDefault()
        val zone = ZoneId.of("Europe/Berlin")
        // Sets the JVM default zone so the code under test sees Berlin; finally restores it so
        // other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        try {
            val today = LocalDate.now(zone)
            // the day after the next last Sunday of March, when the clocks went forward an hour
            var change = today.withMonth(3).with(TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY))
            // If this year's change is today or already past, next year's is used, so the target
            // always lies ahead.
            if (!change.isAfter(today)) change = today.plusYears(1).withMonth(3).with(TemporalAdjusters.lastInMonth(DayOfWeek.SUNDAY))
            val target = change.plusDays(1)
            val down = NumWidget(numType = 4, end = target.atStartOfDay(zone).toInstant().toEpochMilli())
            CalcFunctions().applyTimeOp(down)
            // Whole calendar days from today; the 23-hour day inside the range must not drop the
            // count by one.
            assertEquals(ChronoUnit.DAYS.between(today, target).toInt(), down.value)
        } finally {
            TimeZone.setDefault(before)
        }
    }

    @Test
    fun countersStepByTheirUnitAndStopAtTheirEnd() {
        val plus = NumWidget(numType = 2, value = 8, unit = 3, end = 10)
        val minus = NumWidget(numType = 1, value = 3, unit = 2, end = 0)
        repeat(2) {
            CalcFunctions().applyArithOp(plus)
            CalcFunctions().applyArithOp(minus)
        }
        // plus goes 8, then 11 capped to 10, then 13 capped to 10 again.
        assertEquals(10, plus.value)
        // minus goes 3, then 1, then -1 capped to 0.
        assertEquals(0, minus.value)
    }

    @Test
    fun randomNumbersCoverTheirWholeRange() {
        val dice = NumWidget(numType = 5, start = 1, end = 6)
        // 400 rolls that are uniform over 1..6 are all but certain to show every face.
        val seen = (1..400).map { CalcFunctions().applyArithOp(dice); dice.value }.toSet()
        assertEquals((1..6).toSet(), seen)
        val fixed = NumWidget(numType = 5, start = 4, end = 4)
        // A range where start equals end must give that one value.
        CalcFunctions().applyArithOp(fixed)
        assertEquals(4, fixed.value)
    }
}
