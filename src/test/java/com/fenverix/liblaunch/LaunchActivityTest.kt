/*
 * Robolectric tests of LaunchActivity's first and later starts. Each test builds the activity with
 * the launcher's MAIN intent and then clicks agree or disagree in the agreement dialog, or finds
 * no dialog at all. After agreeing, the tests check what the first-run work leaves behind: seeded
 * database rows, RSS links, festival data, a play album and the template folder. They also check
 * that old templates bound to widgets are rewritten in the new format. Row counts are compared as
 * differences, and waitForStartedActivity polls because the work finishes off the main thread.
 */
package com.fenverix.liblaunch

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.card.model.Template
import app.card.model.TextElement
import app.helper.FileUtil
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import app.repository.WebDavSettings
import app.rss.RssLoader
import app.widget2.WidgetRig
import album.store.AlbumStore
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.main.MainActivity
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x4
import com.fenverix.libmodel.dao.DwDatabase
import festival.FestivalRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /**
     * setup takes the activity through create, start and resume, so the agreement dialog has
     * already been shown when this returns.
     */
    private fun launch(): ActivityController<LaunchActivity> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(LaunchActivity::class.java, intent).setup()
    }

    /**
     * Fails at the cast if the latest dialog is not an AlertDialog, and fails the assert if that
     * dialog is not showing.
     */
    private fun agreementButton(id: Int): TextView {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById(id)
    }

    /** The first-run work runs on Dispatchers.IO; its result comes back through the main looper. */
    private fun waitForStartedActivity(launch: LaunchActivity): Intent? {
        // Waits up to 600 rounds of 50 ms, about 30 s, and gives null on timeout. The peek leaves
        // the intent in place until it is found, and it is then removed by nextStartedActivity.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(launch).peekNextStartedActivity()?.let { return shadowOf(launch).nextStartedActivity }
            Thread.sleep(50)
        }
        return null
    }

    // Room refuses the main thread, which the test runs on; other tests may have left rows in the app's database
    private fun rowCounts(): List<Int> = runBlocking(Dispatchers.IO) {
        val db = DwDatabase.getDatabase()
        // The order is calendar, class table, one-word, the same order as the expected list in the
        // first test.
        listOf(db.calendarDao().getAll().size, db.classTableDao().getAll().size, db.oneWordDao().getAll().size)
    }

    @Test
    fun agreeingSeedsTheFirstRunDataAndOpensTheHomeTab() {
        // Taken before launch, so that only the rows the first run adds are counted.
        val rowsBefore = rowCounts()
        val controller = launch()
        agreementButton(R.id.tvAgree).performClick()
        val next = waitForStartedActivity(controller.get())

        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(controller.get().isFinishing)
        assertTrue(WebDavSettings.consentAgreement)
        // every day from 2020-01-01 to 2025-12-31, a 7 x 5 class table, 4 quotes
        assertEquals(listOf(2192, 35, 4), rowCounts().zip(rowsBefore) { after, before -> after - before })
        assertEquals(2, RssLoader.loadLinks().size)
        assertEquals("春节", FestivalRepository.getFestivalData()!!.getDays().last().name)
        val album = AlbumStore.loadAlbum("albumId_play_album")!!
        assertEquals(2, album.pathList.size)
        // Every path in the album must point to a file that exists, and the path is used as the
        // failure message.
        album.pathList.forEach { assertTrue(it, File(it).exists()) }
        assertTrue(File(FileUtil.getTemplateDir()).isDirectory)

        // Builds MainActivity from the very intent the launcher sent, so any extras in it reach
        // the new screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        // The home tab counts as open when the fragment tagged HomeFragment exists and is not
        // hidden.
        assertFalse(home.isHidden)
    }

    /** A template as the older version saved it: type, params (type, name, value) and calendar info. */
    private fun oldTemplate(id: String, type: Int, vararg params: Triple<Int, String, Any>, elements: String = ""): String {
        // The file is written to the template folder, and its save_file_path names that same file.
        // For example, Triple(406, "透明度", 191) becomes a param with "value_int": 191, while a
        // String value becomes "value_string" in quotes.
        val path = "${FileUtil.getTemplateDir()}/$id.json"
        val list = params.joinToString(",") { (paramType, name, value) ->
            val field = if (value is Int) "\"value_int\": $value" else "\"value_string\": \"$value\""
            """{"param_type": $paramType, "param_name": "$name", "element_id_list": [1], $field}"""
        }
        File(path).writeText("""{"template_id": "$id", "template_type": $type, "template_version": "1.6.0",
            "save_file_path": "$path", "extra_widget_item": {"column": 2, "alpha": 191},
            "extra_param_info": {"extra_param_list": [$list]}, "free_widget_item": {"element_list": [$elements]}}""")
        return path
    }

    @Test
    fun theFirstStartOfThisVersionReplacesOldCalendarClassTableAndNoteTemplates() {
        // writeText does not create parent folders, so both folders are made first.
        File(FileUtil.getTemplateDir()).mkdirs()
        File(FileUtil.getWidgetDataDir()).mkdirs()
        // Types 101, 104 and 105 are the calendar, class table and note. In these calls the 404
        // params carry strings and the 406 params carry ints.
        val calendar = oldTemplate("old_calendar", 101, Triple(404, "背景颜色", "#ff009688"),
            Triple(406, "透明度", 191), Triple(404, "文字颜色", "#ffffeb3b"), Triple(406, "文字大小", 15))
        val classTable = oldTemplate("old_class", 104, Triple(404, "背景颜色", "#ff795548"), Triple(406, "透明度", 120))
        val note = oldTemplate("old_note", 105, Triple(404, "背景颜色", "#ff3f51b5"), Triple(404, "标题颜色", "#ffffc107"),
            Triple(406, "标题大小", 18), Triple(406, "文字大小", 12),
            elements = """{"element_type": 302, "element": {"element_id": 3, "text_type": 1, "content": "周五前交实验报告；买牛奶"}}""")
        // The shadow AppWidgetManager creates widget ids bound to the given provider classes, so
        // the upgrade has real widgets to redraw.
        val home = shadowOf(AppWidgetManager.getInstance(WidgetRig.context))
        val calendarWidget = home.createWidget(AppWidget_4x2::class.java, R.layout.widget_base_layout)
        val classWidget = home.createWidget(AppWidget_4x4::class.java, R.layout.widget_base_layout)
        val noteWidget = home.createWidget(AppWidget_2x2::class.java, R.layout.widget_base_layout)
        // path_map.json ties each widget id to its old template file. The checks below read each
        // widget's path back from WidgetInfoRepository instead.
        File(FileUtil.getWidgetDataDir(), "path_map.json")
            .writeText("""{"$calendarWidget": "$calendar", "$classWidget": "$classTable", "$noteWidget": "$note"}""")

        val controller = launch()
        agreementButton(R.id.tvAgree).performClick()
        // Waits only until the launcher opens the main screen; upgraded polls again for each
        // widget's result.
        assertEquals(MainActivity::class.java.name, waitForStartedActivity(controller.get())?.component?.className)

        // Checks that the widget now points at a file other than its old template. It then polls
        // until that file loads and the widget's shown bitmap equals a fresh drawing of it, and
        // returns the template from that round.
        fun upgraded(widget: Int, old: String): Template {
            val path = WidgetRig.io { WidgetInfoRepository.getWidget(widget)!!.path!! }
            assertNotEquals(old, path)
            // a widget refresh writes the file again, so a read can meet it half written; the class
            // table is read from the database, which refuses the main thread
            var template: Template? = null
            WidgetRig.waitFor {
                // template is replaced on every successful load, so once the wait ends it holds
                // the copy that matched the bitmap.
                TemplateHelper.loadTemplate(path)?.also { template = it }
                    ?.let { t -> WidgetRig.shownBitmap(widget)?.sameAs(WidgetRig.io { WidgetRig.drawn(t) }) } == true
            }
            return template!!
        }
        // Each param becomes (name, string value, int value); -1 and "" stand where a param has no
        // int or no string.
        val values = { t: Template -> t.extraParamInfo.extraParamList.map { Triple(it.name, it.valueStr, it.valueInt) } }
        // The calendar's transparency param is renamed and given the range "0,100", and its 191
        // becomes 74. Its text-size param is renamed too and keeps 15. For the class table, the
        // transparency param changes from 120 to 100 under a different new name.
        assertEquals(listOf(Triple("背景颜色", "#ff009688", -1), Triple("卡片透明度", "0,100", 74),
            Triple("文字颜色", "#ffffeb3b", -1), Triple("记事大小", "", 15)), values(upgraded(calendarWidget, calendar)))
        assertEquals(listOf(Triple("背景颜色", "#ff795548", -1), Triple("背景透明度", "0,100", 100)),
            values(upgraded(classWidget, classTable)))
        val upgradedNote = upgraded(noteWidget, note)
        assertEquals(listOf(Triple("背景颜色", "#ff3f51b5", -1), Triple("标题颜色", "#ffffc107", -1), Triple("标题大小", "", 18),
            Triple("文字大小", "", 12)), values(upgradedNote))
        // The note's text element of text type 1 must carry the old content over; single fails
        // when zero or several elements match.
        assertEquals("周五前交实验报告；买牛奶", upgradedNote.elements.filterIsInstance<TextElement>().single { it.textType == 1 }.content)
    }

    @Test
    fun aSecondStartSkipsTheAgreementAndTheFirstRunWork() {
        // The consent flag and first_use_200 set to false are what mark this start as a repeat
        // one.
        WebDavSettings.consentAgreement = true
        PrefUtil.putBoolean("first_use_200", false)
        val controller = launch()
        // No wait is needed here: on a repeat start the next screen is expected once the looper
        // runs, with no first-run work in between.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(ShadowDialog.getLatestDialog())
        // nextStartedActivity must be non-null here, or the test fails with a
        // NullPointerException.
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun disagreeingClosesTheLauncherAndLeavesTheAgreementOpen() {
        val controller = launch()
        agreementButton(R.id.tvDisagree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().isFinishing)
        // Disagreeing must leave the consent flag false, so the next start shows the agreement
        // again.
        assertFalse(WebDavSettings.consentAgreement)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
