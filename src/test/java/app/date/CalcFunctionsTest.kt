package app.date

import app.card.model.NumWidget
import datetime.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class CalcFunctionsTest {
    private val day = 86_400_000L
    private val midnight = DateUtils.dayBounds().first

    @Test
    fun countDownShowsTheDaysLeftAndCountUpCountsTheFirstDay() {
        val down = NumWidget(numType = 4, end = midnight + 10 * day)
        val up = NumWidget(numType = 3, end = midnight - 5 * day)
        CalcFunctions().applyTimeOp(down)
        CalcFunctions().applyTimeOp(up)
        assertEquals(10, down.value)
        assertEquals(6, up.value)
    }

    @Test
    fun countersStepByTheirUnitAndStopAtTheirEnd() {
        val plus = NumWidget(numType = 2, value = 8, unit = 3, end = 10)
        val minus = NumWidget(numType = 1, value = 3, unit = 2, end = 0)
        repeat(2) {
            CalcFunctions().applyArithOp(plus)
            CalcFunctions().applyArithOp(minus)
        }
        assertEquals(10, plus.value)
        assertEquals(0, minus.value)
    }

    @Test
    fun randomNumbersCoverTheirWholeRange() {
        val dice = NumWidget(numType = 5, start = 1, end = 6)
        val seen = (1..400).map { CalcFunctions().applyArithOp(dice); dice.value }.toSet()
        assertEquals((1..6).toSet(), seen)
        val fixed = NumWidget(numType = 5, start = 4, end = 4)
        CalcFunctions().applyArithOp(fixed)
        assertEquals(4, fixed.value)
    }
}
