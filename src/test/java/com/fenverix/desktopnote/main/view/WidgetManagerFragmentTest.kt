/*
 * Tests WidgetManagerFragment's list of placed widgets. @Before empties the widget table and saves
 * three widgets. Two are of type 100, one bound in the shadow AppWidgetManager and one not; the
 * third is of type 122 and unbound. The tests check which rows survive, their labels, the
 * configuration intent each row opens, and that showing the fragment again reloads the list. io
 * wraps repository calls, and waitUntil advances the main looper's clock on each round.
 */
package com.fenverix.desktopnote.main.view

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.card.model.Template
import app.data.model.WidgetInfo
import app.media.TemplateHelper
import app.preview.PreviewItem
import app.repository.WidgetInfoRepository
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.dao.DwDatabase
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetManagerFragmentTest {
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    // Room refuses the main thread, which the test runs on
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Saves a template of the given type, records a 4x2 WidgetInfo for the id, and registers the
     * id with AppWidgetManager only when bound.
     */
    private fun widget(id: Int, name: String, type: Int, bound: Boolean) {
        val path = TemplateHelper.saveTemplate(Template(templateId = name, templateName = name, templateType = type))
        io { WidgetInfoRepository.saveWidget(WidgetInfo(id, path, 4, 2, false)) }
        if (bound) shadowOf(AppWidgetManager.getInstance(activity)).addBoundWidget(id, AppWidgetProviderInfo())
    }

    @Before
    fun placeWidgets() {
        io { DwDatabase.getDatabase().widgetDao().run { getAll().forEach { delete(it) } } }
        widget(11, "时钟", 100, bound = true)
        widget(12, "月历", 100, bound = false)
        widget(13, "自制", 122, bound = false)
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            // idleFor advances the looper clock by 20 ms, so tasks posted with a delay also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun widgetsInUseAreListedAndOpenTheirConfiguration() {
        val manager = WidgetManagerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, manager).commitNow()
        val list = manager.requireView().findViewById<RecyclerView>(R.id.rv_dwList)
        // Three widgets are stored but only two rows are expected, because the unbound type 122
        // widget is dropped.
        waitUntil { list.childCount == 2 }

        // newest first; an editable widget no longer on the desktop is dropped
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("月历", "时钟"), rows.map { it.findViewById<TextView>(R.id.tv_widget_title).text.toString() })
        // The unbound type 100 widget stays listed with a removed label, and the bound one shows
        // as a template widget.
        assertEquals(listOf("已从桌面移除", "模板组件"), rows.map { it.findViewById<TextView>(R.id.tv_type).text.toString() })
        // Dropping the unbound editable widget also deletes its record, leaving ids 11 and 12.
        assertEquals(listOf(11, 12), io { WidgetInfoRepository.getAllWidgets() }.map { it.id }.sorted())

        // Each row opens configuration with its widget id: mode 2 for the removed widget, mode 1
        // for the one still bound.
        for ((row, id, mode) in listOf(Triple(rows[0], 12, 2), Triple(rows[1], 11, 1))) {
            row.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val config = shadowOf(activity).nextStartedActivity
            assertEquals("com.fenverix.desktopnote.widget.config.WidgetConfigActivity", config.component!!.className)
            assertEquals(mode, config.getIntExtra("key_manager_mode", -1))
            // The preview data is JSON for a PreviewItem whose appWidgetId names the row's widget.
            assertEquals(id, Gson().fromJson(config.getStringExtra("key_preview_data"), PreviewItem::class.java).appWidgetId)
        }
    }

    @Test
    fun comingBackIntoViewReloadsTheList() {
        val manager = WidgetManagerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, manager).commitNow()
        val list = manager.requireView().findViewById<RecyclerView>(R.id.rv_dwList)
        waitUntil { list.childCount == 2 }

        widget(14, "周历", 100, bound = true)
        // Called directly to stand for the tab becoming visible again, which must reload from the
        // repository.
        manager.onHiddenChanged(false)
        waitUntil { list.childCount == 3 }
        assertEquals(3, list.childCount)
        // With rows present, the empty tip stays hidden.
        assertEquals(View.GONE, manager.requireView().findViewById<View>(R.id.ll_empty_tips).visibility)
    }
}
