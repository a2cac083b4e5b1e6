package com.fenverix.liblaunch

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.helper.FileUtil
import app.repository.WebDavSettings
import app.rss.RssLoader
import album.store.AlbumStore
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.main.MainActivity
import com.fenverix.libmodel.dao.DwDatabase
import festival.FestivalRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private fun launch(): ActivityController<LaunchActivity> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(LaunchActivity::class.java, intent).setup()
    }

    private fun agreementButton(id: Int): TextView {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById(id)
    }

    /** The first-run work runs on Dispatchers.IO; its result comes back through the main looper. */
    private fun waitForStartedActivity(launch: LaunchActivity): Intent? {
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
        listOf(db.calendarDao().getAll().size, db.habitDao().getAll().size, db.noteDao().getAll().size)
    }

    @Test
    fun agreeingSeedsTheFirstRunDataAndOpensTheHomeTab() {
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
        album.pathList.forEach { assertTrue(it, File(it).exists()) }
        assertTrue(File(FileUtil.getTemplateDir()).isDirectory)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment")!!
        assertFalse(home.isHidden)
    }

    @Test
    fun aSecondStartSkipsTheAgreementAndTheFirstRunWork() {
        WebDavSettings.consentAgreement = true
        PrefUtil.putBoolean("first_use_200", false)
        val controller = launch()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun disagreeingClosesTheLauncherAndLeavesTheAgreementOpen() {
        val controller = launch()
        agreementButton(R.id.tvDisagree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().isFinishing)
        assertFalse(WebDavSettings.consentAgreement)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
