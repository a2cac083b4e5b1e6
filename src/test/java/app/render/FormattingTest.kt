/*
 * Pins the formatting rules of NumberBuilder and TextBitmapFactory with plain values, without a
 * server or a widget host.
 */
package app.render

import app.card.model.NumWidget
import datetime.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class FormattingTest {

    @Test
    fun numbersFollowTheirFormat() {
        val builder = NumberBuilder()
        // A pattern of letters such as dd zero-pads, a %s format wraps the number, and a format
        // with neither gives the bare number, as in 7 shown as "7".
        assertEquals("07", builder.formatNumber(7, "dd"))
        assertEquals("还剩7天", builder.formatNumber(7, "还剩%s天"))
        assertEquals("7", builder.formatNumber(7, "天"))
        // The end lies three whole days after the start of today, so the count-down of type 4
        // reads 3; the T in the text becomes the slot for the number.
        val countDown = NumWidget(numType = 4, end = DateUtils.dayBounds().first + 3 * 86_400_000L)
        countDown.setFormatFromText("还剩T天")
        assertEquals("还剩3天", builder.formatText(countDown))
    }

    @Test
    fun dateNumbersShowTheirEndInTheirPattern() {
        val end = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 8, 30, 0) }.timeInMillis
        assertEquals("2024-03-05", NumberBuilder().formatText(NumWidget(numType = 7, end = end, format = "yyyy-MM-dd")))
        // Date types 7 and 9 ignore counting and print the end time in the widget's own pattern,
        // with EEEE giving the weekday name.
        assertEquals("03月05日 星期二 08:30", NumberBuilder().formatText(NumWidget(numType = 9, end = end, format = "MM月dd日 EEEE HH:mm")))
    }

    @Test
    fun textFormatWrapsOnlyNonEmptyText() {
        val factory = TextBitmapFactory()
        assertEquals("《早安》", factory.formatText("《%s》", "早安"))
        // An empty text stays empty instead of becoming bare brackets, and a format with no %s
        // leaves the text as it is.
        assertEquals("", factory.formatText("《%s》", ""))
        assertEquals("早安", factory.formatText("《》", "早安"))
    }
}
