/*
 * Covers the in-app update flow from the offer to the install. A settings file announces version
 * 201, and a throttled 64 KiB package sits in the local storage directory. The test then waits for
 * the offer dialog, confirms it, and samples the progress text until an activity start appears.
 * Finally it checks that the package arrived byte for byte and that the install intent grants read
 * access to its content URI. fullSpeed undoes the throttle and joins the download thread after
 * each test.
 */
package com.fenverix.desktopnote.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clouddb.CloudManager
import com.fenverix.desktopnote.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityUpdateTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun fullSpeed() {
        System.clearProperty("agconnect.storage.rate")
        // the last step and the success both report 100 from the download's thread: let it end here
        Thread.getAllStackTraces().keys.filter { it.name == "agc-storage-download" }.forEach { it.join(5000) }
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms between checks, and fails
     * with "timed out" if done never holds.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aNewerVersionInTheSettingsIsOfferedDownloadedWithProgressAndInstalled() {
        CloudManager.closeZones()
        val store = File(app.filesDir, "agconnect")
        // The update_app entry carries the new version in helpUrl and the dialog text in tips; the
        // package path below uses the same 201.
        File(store, "clouddb/AppVersion200").apply { mkdirs() }.resolve("Settings.json")
            .writeText("""[{"title":"update_app","helpUrl":"201","tips":"201 版：新组件"}]""")
        // 65536 bytes counting 0 to 255 and wrapping, so a misplaced or repeated chunk would fail
        // the content check.
        val apk = ByteArray(64 * 1024) { it.toByte() }
        File(store, "storage/apk").mkdirs()
        File(store, "storage/apk/201.apk").writeBytes(apk)
        // four 16 KB steps at a quarter of a second each
        System.setProperty("agconnect.storage.rate", "65536")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Looks up a dialog fragment by tag, giving null while it is not shown.
        val dialog = { tag: String -> activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment? }
        waitUntil { dialog("showUpdateDialog")?.view != null }
        val offer = dialog("showUpdateDialog")!!.requireView()
        assertEquals("201 版：新组件", offer.findViewById<TextView>(R.id.dialog_confirm_content).text.toString())

        offer.findViewById<TextView>(R.id.dialog_confirm_confirm).performClick()
        val shown = mutableListOf<String>()
        // Records the progress text on every poll until the install activity is started, so
        // intermediate values are not missed.
        waitUntil {
            dialog("update_app_download")?.view?.findViewById<TextView>(R.id.tv_progress_tips)?.let { shown.add(it.text.toString()) }
            shadowOf(app).peekNextStartedActivity() != null
        }

        // The pattern accepts 1 to 99 percent only, proving progress was reported between the
        // start and the end.
        assertTrue("progress shown: $shown", shown.any { it.matches(Regex("下载中：[1-9][0-9]?%")) })
        assertTrue(apk.contentEquals(File(app.filesDir, "apk/201.apk").readBytes()))
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The package is exposed as a content URI under the app's package authority, with the read
        // grant set so the installer can open it.
        assertEquals(Uri.parse("content://com.fenverix.desktopnote/apk/201.apk"), install.data)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
