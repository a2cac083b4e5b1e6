package com.fenverix.desktopnote.habit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.card.model.HabitInfo
import app.card.model.NumWidget
import app.card.model.TextElement
import app.helper.GsonUtil
import app.media.TemplateHelper
import com.fenverix.libmodel.dao.DwDatabase
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import app.widget2.WidgetRig.context
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.habit.viewmodel.HabitDetailViewModel
import com.fenverix.desktopnote.widget.service.TapRig
import com.fenverix.desktopnote.widget.service.monthRows
import com.fenverix.desktopnote.widget.service.saved
import datetime.DateUtils
import habitcard.HabitTemplateFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HabitUpdateServiceTest {
    private val rig = TapRig()
    private val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
    private val dayBefore = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }[Calendar.DAY_OF_MONTH]

    @Before
    fun seedMonth() {
        monthRows()
    }

    private fun habitOf(path: String) =
        GsonUtil.fromJson(GsonUtil.toJson(saved(path).extraWidget), HabitInfo::class.java)

    private fun todayTags() = WidgetRig.io {
        val (from, to) = DateUtils.dayBounds()
        DwDatabase.getDatabase().calendarDao().getBetween(from, to)[0].habitList
    }

    @Test
    fun tappingTheCountChecksInAndTheHabitShowsIt() {
        val template = HabitTemplateFactory().create()
        val id = WidgetRig.bind(template)
        val path = WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path!! }

        // overlays: the card (opens the habit), then the count (checks in)
        rig.tap(id, 1)
        WidgetRig.waitFor { habitOf(path).num.value == 1 }
        assertEquals(today, habitOf(path).lastDoneDay)
        assertTrue(todayTags().contains("#${template.templateId}"))
        assertEquals(1, (saved(path).elements[2] as NumWidget).value)
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)?.sameAs(WidgetRig.drawn(saved(path))) == true }

        val opened = rig.click(id, 0)
        assertEquals(HabitDetailActivity::class.java.name, opened.component!!.className)
        val controller = Robolectric.buildActivity(HabitDetailActivity::class.java, opened).setup()
        val detail = controller.get()
        val viewModel = ViewModelProvider(detail)[HabitDetailViewModel::class.java]
        WidgetRig.waitFor { viewModel.dayListLiveData.value != null }
        // the grid starts on Monday: the 1st sits under its weekday
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        assertEquals((first[Calendar.DAY_OF_WEEK] + 5) % 7, viewModel.dayListLiveData.value!!.indexOfFirst { it.num > 0 })
        val days = viewModel.dayListLiveData.value!!.filter { it.num > 0 }
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.size)
        assertEquals(listOf(today), days.filter { it.isDone }.map { it.num })
        assertEquals("完成情况 01/00", detail.findViewById<TextView>(R.id.tv_target).text.toString())
        // the calendar draws the checked-in day in the strong colour, an open day in its faint fill
        val calendar = detail.findViewById<RecyclerView>(R.id.rv_calendar)
        fun cellColour(day: Int): Int {
            val position = viewModel.dayListLiveData.value!!.indexOfFirst { it.num == day }
            WidgetRig.waitFor { calendar.findViewHolderForAdapterPosition(position) != null }
            val cell = calendar.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.fl_num_bg).background
            val bitmap = Bitmap.createBitmap(cell.bounds.width(), cell.bounds.height(), Bitmap.Config.ARGB_8888)
            cell.draw(Canvas(bitmap))
            return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        }
        assertEquals(0xff4a6cf7.toInt(), cellColour(today))
        assertEquals(0x1a000000, cellColour(if (today == 1) 2 else today - 1))

        // renaming it there renames the card, also when the screen is left and comes back before done
        detail.findViewById<EditText>(R.id.tv_name).setText("早起")
        val shown = viewModel.dayListLiveData.value
        controller.pause().stop().restart().start().resume()
        WidgetRig.waitFor { viewModel.dayListLiveData.value !== shown }
        assertEquals("早起", detail.findViewById<EditText>(R.id.tv_name).text.toString())
        detail.findViewById<TextView>(R.id.tv_done).performClick()
        WidgetRig.waitFor { detail.isFinishing }
        assertEquals("早起", habitOf(path).name)
        assertEquals("早起", (saved(path).elements[1] as TextElement).content)
    }

    @Test
    fun daysInARowGrowTheStreakATapTheSameDayUndoesAndAGapRestartsIt() {
        val template = HabitTemplateFactory().create()
        val path = TemplateHelper.saveTemplate(template)
        val checkIn = Intent(context, HabitUpdateService::class.java).putExtra("template_path", path)
        fun tap(habit: HabitInfo, intent: Intent = checkIn): HabitInfo {
            template.extraWidget = habit
            TemplateHelper.saveTemplate(template)
            rig.run(intent)
            WidgetRig.waitFor { habitOf(path) != habit }
            return habitOf(path)
        }

        val yesterday = tap(HabitInfo(lastDoneDay = dayBefore, num = NumWidget(value = 4)))
        assertEquals(5 to today, yesterday.num.value to yesterday.lastDoneDay)
        assertTrue(todayTags().contains("#${template.templateId}"))

        val undone = tap(yesterday)
        assertEquals(4 to dayBefore, undone.num.value to undone.lastDoneDay)
        assertFalse(todayTags().contains("#${template.templateId}"))

        val afterGap = tap(HabitInfo(lastDoneDay = today - 3, num = NumWidget(value = 4)))
        assertEquals(1 to today, afterGap.num.value to afterGap.lastDoneDay)

        // a later day of the month was checked last month, so the streak restarts too
        val lastMonth = tap(HabitInfo(lastDoneDay = today + 1, num = NumWidget(value = 4)))
        assertEquals(1 to today, lastMonth.num.value to lastMonth.lastDoneDay)

        // a habit counted by times counts every tap
        val times = tap(HabitInfo(type = 2, lastDoneDay = today, num = NumWidget(value = 2)))
        assertEquals(3, times.num.value)

        // the card's delete action marks the habit with -1
        val deleted = tap(times, Intent(checkIn).putExtra("key_extra_info", "true"))
        assertEquals(-1, deleted.num.value)
    }
}
