/*
 * Drives TimeNoteFragment, a list of named and dated nodes, through its own views under
 * Robolectric. It checks both the rows on screen and the list stored through ObjectTypeChecker.
 * Each test resets the store, hosts the page with PageHost.host and waits for the empty-state tips
 * before tapping the add card. Rows are then edited through the name dialog and the date picker.
 * Saves and reloads complete asynchronously, so results are awaited with PageHost.waitUntil rather
 * than read once. The last test binds a home-screen widget to the page's data and expects a node
 * save to redraw it.
 */
package com.fenverix.desktopnote.source.timenode

import a2.ObjectTypeChecker
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.card.model.Template
import app.card.model.TextElement
import app.data.model.WidgetInfo
import app.helper.FileUtil
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.host
import com.fenverix.desktopnote.source.PageHost.items
import com.fenverix.desktopnote.source.PageHost.offMain
import com.fenverix.desktopnote.source.PageHost.waitUntil
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TimeNoteFragmentTest {
    private val page = TimeNoteFragment()

    @Before
    fun noNodes() {
        // the start screen creates the app's folders
        File(FileUtil.getWidgetDataDir()).mkdirs()
        // Removes template files left by earlier tests.
        File(FileUtil.getTemplateDir()).listFiles()?.forEach { it.delete() }
        // Overwrites the stored object with a fresh a2.ClassDao, so every test begins from the
        // same stored node list.
        ObjectTypeChecker.save(a2.ClassDao())
    }

    /**
     * Row views of the node list, in on-screen order; the page re-sorts that order after dates
     * change, so indexes shift.
     */
    private fun TimeNoteFragment.nodes() = items(requireView().findViewById<RecyclerView>(R.id.rv_time_note))

    private fun TimeNoteFragment.showEmpty(): TimeNoteFragment {
        // Returning only once the empty tips show means the initially empty list has loaded before
        // anything is added; returns the page for chaining.
        waitUntil { requireView().findViewById<View>(R.id.ll_empty_tips).visibility == View.VISIBLE }
        return this
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The dialog is found by its "tvName" tag, and the method returns only after that fragment is
     * gone, so a following edit cannot pick up a stale dialog.
     */
    private fun rename(node: Int, name: String) {
        page.nodes()[node].findViewById<View>(R.id.tv_note_name).performClick()
        waitUntil { page.childFragmentManager.findFragmentByTag("tvName")?.view != null }
        val dialog = page.childFragmentManager.findFragmentByTag("tvName") as InputTextDialog
        dialog.requireView().findViewById<EditText>(R.id.et_text).setText(name)
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { page.childFragmentManager.findFragmentByTag("tvName") == null }
    }

    /**
     * Months are zero-based as in Calendar, so Calendar.JUNE with 20 is shown as 2031-06-20; the
     * dialog used is the latest one ShadowDialog recorded, opened by the tap just before.
     */
    private fun pickDay(node: Int, year: Int, month: Int, day: Int) {
        page.nodes()[node].findViewById<View>(R.id.tv_note_time).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<DatePicker>(R.id.dialog_datePicker).updateDate(year, month, day)
        dialog.findViewById<View>(R.id.dialog_data_pick_confirm).performClick()
    }

    /**
     * %tF turns each node's epoch milliseconds into a year-month-day string in the default time
     * zone, for example 2031-06-20.
     */
    private fun stored() = ObjectTypeChecker.load()!!.list.map { it.name to String.format("%tF", it.time) }

    @Test
    fun nodesAreAddedNamedDatedAndDeleted() {
        val host = host(page)
        page.showEmpty()
        page.requireView().findViewById<View>(R.id.cv_add).performClick()
        page.requireView().findViewById<View>(R.id.cv_add).performClick()
        waitUntil { page.nodes().size == 2 }
        // Until a date is picked, the time view shows placeholder text instead of a date.
        assertEquals("点击设置时间", page.nodes()[1].text(R.id.tv_note_time))
        rename(0, "期末考试")
        rename(1, "")
        pickDay(0, 2031, Calendar.JUNE, 20)
        // a dated node sorts after the undated one
        waitUntil { page.nodes()[1].text(R.id.tv_note_name) == "期末考试" }
        assertEquals("2031-06-20", page.nodes()[1].text(R.id.tv_note_time))
        rename(0, "旅行")
        pickDay(0, 2030, Calendar.JANUARY, 1)
        // With both nodes dated, the store keeps them earliest first: the 2030 node ahead of the
        // 2031 one.
        waitUntil { stored() == listOf("旅行" to "2030-01-01", "期末考试" to "2031-06-20") }

        // Row 0 is now the 2030 node, so deleting it leaves only the 2031 one.
        page.nodes()[0].findViewById<View>(R.id.iv_item_delete).performClick()
        waitUntil { stored() == listOf("期末考试" to "2031-06-20") }

        // Recreation builds a new fragment under the "page" tag, which has to reload the remaining
        // node from the store.
        host.recreate()
        val restored = host.get().supportFragmentManager.findFragmentByTag("page") as TimeNoteFragment
        waitUntil { restored.view != null && restored.nodes().size == 1 }
        assertEquals("期末考试", restored.nodes()[0].text(R.id.tv_note_name))
    }

    @Test
    fun aPickedDayIsStoredAsTheSecondAfterItsMidnight() {
        host(page)
        page.showEmpty().requireView().findViewById<View>(R.id.cv_add).performClick()
        waitUntil { page.nodes().size == 1 }
        pickDay(0, 2030, Calendar.MARCH, 9)
        waitUntil { ObjectTypeChecker.load()!!.list[0].time != 0L }
        // Calendar.set keeps the current milliseconds, so both sides are cut to whole seconds; for
        // 9 March 2030 the expected stored value is local midnight plus 1000 ms, that is 00:00:01.
        val midnight = Calendar.getInstance().apply { set(2030, Calendar.MARCH, 9, 0, 0, 0) }.timeInMillis / 1000 * 1000
        assertEquals(midnight + 1000, ObjectTypeChecker.load()!!.list[0].time / 1000 * 1000)
    }

    @Test
    fun savingNodesRefreshesTheWidgetsShowingThem() {
        val context = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(AppWidget_2x2::class.java, R.layout.widget_base_layout)
        // A template with one text element of sourceType 12; the test expects a widget showing it
        // to be redrawn when a node is saved.
        val template = Template().apply { elements = mutableListOf(TextElement(textType = 2).apply { sourceType = 12 }) }
        val path = TemplateHelper.saveTemplate(template)
        // Links the shadow widget id to the saved template path; saveWidget suspends, so it runs
        // blocking off the main thread.
        offMain { runBlocking { WidgetInfoRepository.saveWidget(WidgetInfo(id, path, 2, 2, true)) } }
        val before = widgets.getViewFor(id)

        host(page)
        page.showEmpty().requireView().findViewById<View>(R.id.cv_add).performClick()
        // Reference inequality: passes once the widget shows a different view object than before
        // the add.
        waitUntil { widgets.getViewFor(id) !== before }
    }
}
