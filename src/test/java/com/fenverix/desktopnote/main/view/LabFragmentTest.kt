/*
 * Tests LabFragment's template list. @Before leaves exactly one default template on disk and shows
 * the tab. The first test uses the per-item more dialog to copy the template and then delete the
 * copy. The second test pins a widget through Robolectric's host, waits for the item to show as in
 * use, and confirms a second placement. The third test checks that help opens the URL from the
 * cloud settings. Every wait idles the main looper because the view model loads on a background
 * dispatcher.
 */
package com.fenverix.desktopnote.main.view

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.clouddb.CloudDbQueryHelper
import app.clouddb.CloudManager
import app.helper.FileUtil
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.viewmodel.LabViewModel
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LabFragmentTest {
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    private val lab = LabFragment()
    private lateinit var original: String
    /**
     * Both getters look the view up again on each use, so they reflect the list after every
     * reload.
     */
    private val list get() = lab.requireView().findViewById<RecyclerView>(R.id.rv_templateList)
    private val listed get() = ViewModelProvider(lab).get(LabViewModel::class.java).templates.value!!.map { it.path }

    @Before
    fun openTheTabWithOneTemplate() {
        // Emptying and recreating the template directory leaves createDefaultTemplateFile's file
        // as the only template.
        File(FileUtil.getTemplateDir()).deleteRecursively()
        File(FileUtil.getTemplateDir()).mkdirs()
        original = TemplateHelper.createDefaultTemplateFile()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, lab).commitNow()
        waitUntil("listed") { shownCount() == 1 }
    }

    // the view model loads on the IO dispatcher and posts to the main thread
    private fun waitUntil(what: String, done: () -> Boolean) {
        // Up to 300 rounds of idle plus a 10 ms sleep; the message names the step that timed out.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * Returns the item count only when every position has a bound view holder, otherwise null;
     * with 2 items and one bound, the wait for 2 keeps polling.
     */
    private fun shownCount() = list.adapter!!.itemCount.takeIf { n -> (0 until n).all { list.findViewHolderForAdapterPosition(it) != null } }

    private fun item(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the item's more dialog (tagged "deleteTemplate") and clicks the option at the given
     * index: 0 copies, 1 deletes.
     */
    private fun more(position: Int, action: Int) {
        item(position).click(R.id.iv_more)
        val dialog = activity.supportFragmentManager.findFragmentByTag("deleteTemplate") as DialogFragment
        dialog.requireView().findViewById<LinearLayout>(R.id.ll_select_items).getChildAt(action).performClick()
    }

    @Test
    fun moreCopiesATemplateAndDeletesOnlyTheOneChosen() {
        more(0, 0)
        waitUntil("copy listed") { shownCount() == 2 }
        // single() requires the copy to add exactly one new path besides the original.
        val copy = (listed - original).single()

        more(listed.indexOf(copy), 1)
        waitUntil("copy deleted") { shownCount() == 1 }
        assertEquals(listOf(original), listed)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTemplateAlreadyOnTheDesktopIsAddedAgainOnlyAfterConfirming() {
        // the launcher accepts pin requests; Robolectric's host adds the widget and answers the callback
        WidgetRig.host.setRequestPinAppWidgetSupported(true)
        val manager = AppWidgetManager.getInstance(activity)
        // Counts widget ids the manager holds for the 4x2 provider.
        fun placed() = manager.getAppWidgetIds(ComponentName(activity, AppWidget_4x2::class.java)).size
        fun useText() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_is_use)?.text?.toString()

        // Runs WidgetRig.showInitialLayout for every placed widget id after a pin request.
        fun showInitialLayouts() = manager.getAppWidgetIds(ComponentName(activity, AppWidget_4x2::class.java)).forEach(WidgetRig::showInitialLayout)

        assertEquals("去使用", useText())
        item(0).findViewById<View>(R.id.tv_is_use).performClick()
        showInitialLayouts()
        // the widget is saved and drawn in the background, which ends with a toast
        val added = "添加成功，前往桌面查看"
        // All three must hold: the widget is placed, the success toast was shown, and the
        // repository has a widget at the template's path, queried off the main thread.
        waitUntil("placed") { placed() == 1 && ShadowToast.showedToast(added) && runBlocking(Dispatchers.IO) { WidgetInfoRepository.hasWidgetAtPath(original) } }
        // back on the tab, the template shows as in use (a load the pin callback started before the
        // widget was saved may still post the old state, so the tab is shown again until it is seen)
        waitUntil("marked in use") {
            // When the text is not yet "in use", hiding and showing the tab triggers a reload;
            // false.also does that and still reports false.
            useText() == "使用中" || false.also {
                activity.supportFragmentManager.beginTransaction().hide(lab).commitNow()
                activity.supportFragmentManager.beginTransaction().show(lab).commitNow()
            }
        }

        // A second use of a template already on the desktop places nothing yet and opens the
        // "isApplying" confirmation instead.
        item(0).click(R.id.tv_is_use)
        assertEquals(1, placed())
        val confirm = lab.childFragmentManager.findFragmentByTag("isApplying") as DialogFragment
        // Remembers the toast count so the wait needs a new success toast, not the one from the
        // first placement.
        val toasts = ShadowToast.shownToastCount()
        confirm.requireView().findViewById<View>(R.id.dialog_confirm_confirm).performClick()
        showInitialLayouts()
        waitUntil("added again") { placed() == 2 && ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == added }
    }

    @Test
    fun helpOpensTheAddressOfTheCloudSettings() {
        CloudManager.closeZones()
        File(activity.filesDir, "agconnect/clouddb/AppVersion200").apply { mkdirs() }
            .resolve("Settings.json")
            .writeText("""[{"title":"新版公告","tips":"","helpUrl":"https://help.example/lab","enableCover":true}]""")
        // Loads the settings before the click so the help action can read helpUrl from them.
        runBlocking { CloudDbQueryHelper.querySettings() }

        lab.requireView().click(R.id.tv_help)
        var opened: Intent? = null
        // nextStartedActivity consumes the intent, so the first non-null one is kept in opened.
        waitUntil("browser opened") { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("https://help.example/lab", opened!!.dataString)
    }
}
