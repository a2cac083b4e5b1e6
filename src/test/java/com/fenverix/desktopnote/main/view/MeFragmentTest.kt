/*
 * Tests MeFragment's template import and its cloud tip. pickFiles presses import, checks the
 * open-document request, writes each given text to a cache file and returns them all as one
 * multi-item result. The import tests then read the toast and the templates saved on disk. @Before
 * writes a settings file whose tip the last test expects on screen, and it removes the template
 * directory so only imported templates count.
 */
package com.fenverix.desktopnote.main.view

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.clouddb.CloudManager
import app.helper.FileUtil
import app.media.TemplateHelper
import com.fenverix.desktopnote.R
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
class MeFragmentTest {
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    private val me = MeFragment()

    @Before
    fun openTheTab() {
        // the cloud settings come from this test's own stand-in store
        CloudManager.closeZones()
        // In the raw string \\n becomes the JSON escape \n, which parses to a real line break, as
        // the tip assertion expects.
        File(activity.filesDir, "agconnect/clouddb/AppVersion200").apply { mkdirs() }
            .resolve("Settings.json")
            .writeText("""[{"title":"新版公告","tips":"第一行\\n第二行","helpUrl":"","enableCover":true}]""")
        File(FileUtil.getTemplateDir()).deleteRecursively()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
    }

    /**
     * Gives up silently after 300 rounds; the assertions that follow report the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun pickFiles(vararg contents: String) {
        me.requireView().findViewById<View>(R.id.btn_import).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        assertEquals("application/json", request.type)
        assertEquals(true, request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Each text becomes its own file picked0.json, picked1.json and so on, returned as file
        // URIs.
        val uris = contents.mapIndexed { i, text ->
            Uri.fromFile(File(activity.cacheDir, "picked$i.json").apply { writeText(text) })
        }
        val result = Intent().apply {
            // ClipData is created from the first URI and the rest are added as items, so at least
            // one content must be passed.
            clipData = ClipData.newRawUri("templates", uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
    }

    @Test
    fun templatesInThePickedFilesAreSaved() {
        pickFiles(
            """{"template_id":"clock","template_name":"时钟","template_type":122}""",
            """{"template_id":"note","template_name":"便签","template_type":122}"""
        )
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("导入成功 前往组件库查看使用", ShadowToast.getTextOfLatestToast())
        // Sorted because the order of the loaded templates is not asserted.
        assertEquals(listOf("便签", "时钟"), TemplateHelper.loadAllTemplates()!!.map { it.templateName }.sorted())
    }

    @Test
    fun aFileThatIsNoTemplateFailsTheImport() {
        pickFiles("not a template")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("导入失败：文件内容不符合要求", ShadowToast.getTextOfLatestToast())
        // A rejected file saves nothing, and loadAllTemplates returns an empty list rather than
        // null.
        assertEquals(0, TemplateHelper.loadAllTemplates()!!.size)
    }

    @Test
    fun theTipOfTheCloudSettingsIsShown() {
        val tips = me.requireView().findViewById<View>(R.id.ll_tips)
        waitUntil { tips.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals("新版公告", me.requireView().findViewById<TextView>(R.id.tv_tips_title).text.toString())
        assertEquals("第一行\n第二行", me.requireView().findViewById<TextView>(R.id.tv_tips_text).text.toString())
    }
}
