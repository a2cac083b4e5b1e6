/*
 * Tests MainViewModel against the local cloud store directory. Settings written by publishVersion
 * drive checkUpdateApp and startUpdate. ReportHelper writes reports that are read back from each
 * zone's ErrorReporter.json through rows. The tests show that a same-version publish offers
 * nothing and deletes the old package, and that a missing package ends the download with -1. They
 * also show that exception reports wait in LocalData until reportError moves them, while feedback
 * goes to the cloud zone at once.
 */
package com.fenverix.desktopnote.main.viewmodel

import android.os.Looper
import app.clouddb.CloudManager
import app.clouddb.ReportHelper
import com.fenverix.libmodel.clouddb.bean.ErrorReporter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = File(app.filesDir, "agconnect")
    /**
     * JUnit builds a new test instance per method, so each test gets its own view model and
     * observers.
     */
    private val viewModel = MainViewModel()

    @Before
    fun freshStore() {
        CloudManager.closeZones()
        // Closes open zones and makes sure the cloud zone's directory exists before any test
        // writes into it.
        File(store, "clouddb/AppVersion200").mkdirs()
    }

    @After
    fun downloadEnded() {
        // the last step and the success both report 100 from the download's thread: let it end here
        Thread.getAllStackTraces().keys.filter { it.name == "agc-storage-download" }.forEach { it.join(5000) }
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // the stand-in's zone files are rewritten by a worker: a half-written read is tried again
            if (runCatching(done).getOrDefault(false)) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun publishVersion(code: Int) {
        File(store, "clouddb/AppVersion200/Settings.json")
            .writeText("""[{"title":"新版公告","helpUrl":"$code","tips":"公告"},{"title":"update_app","helpUrl":"$code","tips":"$code 版：新组件"}]""")
    }

    /**
     * Observes forever and runs the check; single() asserts exactly one value is posted, null
     * meaning no update.
     */
    private fun checkedUpdateInfo(): String? {
        val seen = mutableListOf<String?>()
        viewModel.updateInfo.observeForever { seen.add(it) }
        viewModel.checkUpdateApp()
        waitUntil { seen.isNotEmpty() }
        return seen.single()
    }

    /**
     * Reads a zone's reports, giving an empty list while the zone has no file.
     */
    private fun rows(zone: String): List<ErrorReporter> {
        val file = File(store, "clouddb/$zone/ErrorReporter.json")
        if (!file.exists()) return emptyList()
        return Gson().fromJson(file.readText(), object : TypeToken<List<ErrorReporter>>() {}.type)
    }

    @Test
    fun theInstalledVersionOffersNothingAndItsOldPackageIsDropped() {
        publishVersion(200)
        // Version 200 is the installed one, so its leftover package in apk/ must be removed by the
        // check.
        val old = File(app.filesDir, "apk/200.apk").apply { parentFile!!.mkdirs(); writeText("apk") }

        assertNull(checkedUpdateInfo())
        assertFalse(old.exists())
    }

    @Test
    fun aPackageMissingFromStorageEndsTheDownloadWithoutInstalling() {
        publishVersion(202)
        assertEquals("202 版：新组件", checkedUpdateInfo())

        val progress = mutableListOf<Int>()
        viewModel.progress.observeForever { progress.add(it) }
        viewModel.startUpdate()
        waitUntil { progress.isNotEmpty() }

        // The only progress value is -1, with no file written and no install started.
        assertEquals(listOf(-1), progress)
        assertFalse(File(app.filesDir, "apk/202.apk").exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun reportsWaitInTheLocalZoneUntilTheMainScreenUploadsThem() {
        ReportHelper.reportException("widget_service", IllegalStateException("no template"))
        // An exception report first lands in LocalData only; the cloud zone stays empty until
        // reportError.
        waitUntil { rows("LocalData").isNotEmpty() }
        assertEquals(emptyList<ErrorReporter>(), rows("AppVersion200"))

        viewModel.reportError()
        // The move is complete only when the report is in the cloud zone and LocalData has been
        // emptied.
        waitUntil { rows("AppVersion200").isNotEmpty() && rows("LocalData").isEmpty() }

        val report = rows("AppVersion200").single()
        assertEquals("widget_service", report.key)
        // The message starts with "message:" and the exception message, then a line with "@" and
        // the name of the calling class.
        assertTrue(report.message, report.message.startsWith("message:no template\n@com.fenverix.desktopnote.main.viewmodel.MainViewModelTest-"))
        assertEquals("2.0.0", report.version)
    }

    @Test
    fun feedbackGoesToTheCloudZoneAtOnce() {
        ReportHelper.reportFeedback("日历组件不刷新")
        waitUntil { rows("AppVersion200").isNotEmpty() && rows("LocalData").isEmpty() }

        val report = rows("AppVersion200").single()
        // Feedback is stored with key "feed_back" and the text as its message, with nothing left
        // in LocalData.
        assertEquals(listOf("feed_back", "日历组件不刷新"), listOf(report.key, report.message))
    }
}
