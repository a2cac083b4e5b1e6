package com.fenverix.desktopnote.source.calendar

import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.data.model.CalendarItem
import com.fenverix.libmodel.dao.DwDatabase
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.host
import com.fenverix.desktopnote.source.PageHost.items
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.desktopnote.source.calendar.viewmodel.CalendarViewModel
import com.fenverix.desktopnote.source.text.WriteBoardActivity
import com.fenverix.richtextx.view.RichEditText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarFragmentTest {
    private val notes by lazy { DwDatabase.getDatabase().calendarDao() }
    private val page = CalendarFragment()
    private val host by lazy { host(page) }
    private val viewModel by lazy { ViewModelProvider(host.get())[CalendarViewModel::class.java] }

    /**
     * One row a day at 08:00, as the first start stores them; January to March 2024.
     */
    @Before
    fun storeDays() {
        val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val calendar = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 1, 8, 0, 0) }
        val days = mutableListOf<CalendarItem>()
        while (calendar[Calendar.MONTH] <= Calendar.MARCH) {
            days.add(CalendarItem(createTime = calendar.timeInMillis, week = weeks[calendar[Calendar.DAY_OF_WEEK] - 1], day = calendar[Calendar.DAY_OF_MONTH]))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        offMain {
            notes.deleteAll()
            notes.insertAll(days)
        }
    }

    private fun cells(): List<View> = items(page.requireView().findViewById<RecyclerView>(R.id.rvCalendar))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString().trim()

    private fun showFebruary() {
        // the page first loads the current month; a later month's load must not race it
        waitUntil { viewModel.notes.value != null }
        viewModel.setDate(intArrayOf(2024, 2, 1))
        waitUntil { cells().size == 35 && cells()[0].text(R.id.tv_day) == "28" }
    }

    /**
     * Opens the editor from the day's cell, writes text and leaves it by the done button.
     */
    private fun write(cell: Int, text: String): Intent {
        cells()[cell].performClick()
        val intent = shadowOf(host.get()).nextStartedActivity
        val editor = Robolectric.buildActivity(WriteBoardActivity::class.java, intent).setup().get()
        val day = offMain { notes.getById(intent.getIntExtra("key_data_id", 0))!! }
        waitUntil { editor.findViewById<TextView>(R.id.first_title).text.isNotEmpty() }
        assertEquals(day.createTime.let { String.format("%tF", it) }, editor.findViewById<TextView>(R.id.first_title).text.toString())
        editor.findViewById<RichEditText>(R.id.et_write).setText(text)
        editor.findViewById<View>(R.id.write_complete).performClick()
        waitUntil { editor.isFinishing }
        return intent
    }

    @Test
    fun notesWrittenForDaysShowInTheMonthAndAreFound() {
        showFebruary()
        // 28 Jan is the first cell, so 10 Feb is cell 13 and 14 Feb cell 17
        val intent = write(13, "年夜饭")
        assertEquals("34", intent.getStringExtra("writeBoardType"))
        write(17, "买花")
        write(18, "")
        write(19, "buy milk")
        viewModel.reloadNotes()
        waitUntil { cells()[13].text(R.id.tv_content) == "年夜饭" && cells()[17].text(R.id.tv_content) == "买花" }
        // a written day takes the board colour, the day saved blank (15 Feb) keeps the unset one
        val february = offMain { notes.getBetween(febStart, febStart + 29 * 86_400_000L) }
        assertEquals("#795547", february.single { it.day == 10 }.backgroundColor)
        assertEquals("#1A000000", february.single { it.day == 15 }.backgroundColor)

        page.onSearchTextChanged(SpannableStringBuilder("花"))
        waitUntil { cells().size == 1 }
        assertEquals("买花", cells()[0].text(R.id.tv_content))
        // a word with no character that HTML escapes is found by its text
        page.onSearchTextChanged(SpannableStringBuilder("milk"))
        waitUntil { cells().size == 1 && cells()[0].text(R.id.tv_content) == "buy milk" }
        page.resetSearch()
        waitUntil { cells().size == 35 }

        host.recreate()
        val restored = host.get().supportFragmentManager.findFragmentByTag("page") as CalendarFragment
        waitUntil { restored.view != null && items(restored.requireView().findViewById(R.id.rvCalendar)).size == 35 }
        assertEquals("年夜饭", items(restored.requireView().findViewById(R.id.rvCalendar))[13].text(R.id.tv_content))
    }

    private val febStart = Calendar.getInstance().run {
        set(2024, Calendar.FEBRUARY, 1, 0, 0, 0)
        timeInMillis
    }

    @Test
    fun dayCellsShowTheLunarDayAndFestivals() {
        showFebruary()
        val newYear = cells()[13]
        // the first lunar day shows the lunar month instead
        assertEquals("10", newYear.text(R.id.tv_day))
        assertEquals("正月", newYear.text(R.id.tv_chinese_day))
        assertEquals("春节", newYear.text(R.id.tv_festival_1))
        val valentine = cells()[17]
        assertEquals("初五", valentine.text(R.id.tv_chinese_day))
        assertEquals("情人节", valentine.text(R.id.tv_festival_1))
        assertEquals(View.GONE, valentine.findViewById<View>(R.id.tv_festival_2).visibility)
        // the grid runs from the Sunday before the 1st to the Saturday after the 29th
        assertEquals("02", cells()[34].text(R.id.tv_day))
    }
}
