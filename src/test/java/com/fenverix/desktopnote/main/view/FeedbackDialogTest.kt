/*
 * Drives MeFragment's feedback dialog and counts what reaches the cloud zone's report file.
 * sendFeedback clicks the feedback row, fills in the dialog, confirms, and returns the latest
 * toast. storedFeedback counts "feed_back" entries in the file. The first test shows a second send
 * within the hour is refused. The second shows that an old timestamp allows a send and that empty
 * text is turned away without using it.
 */
package com.fenverix.desktopnote.main.view

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.clouddb.CloudManager
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.PageHost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackDialogTest {
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    private val me = MeFragment()
    // the cloud zone of this test's stand-in store, where the reports are uploaded
    private val reports by lazy { File(activity.filesDir, "agconnect/clouddb/AppVersion200/ErrorReporter.json") }

    @Before
    fun openTheTab() {
        CloudManager.closeZones()
        // Removes reports and resets feedback_time so neither an earlier test's upload nor its
        // hour limit carries over.
        reports.delete()
        PrefUtil.putString("feedback_time", "0")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
    }

    /**
     * Counts "feed_back" keys in the stored JSON, or 0 while no report file exists yet.
     */
    private fun storedFeedback(): Int =
        if (reports.exists()) Regex("\"feed_back\"").findAll(reports.readText()).count() else 0

    private fun sendFeedback(text: String): String {
        ShadowToast.reset()
        me.requireView().findViewById<View>(R.id.ll_feed_back).performClick()
        // Runs pending transactions so the dialog shown by the click is attached before it is
        // looked up by its "feedback" tag.
        me.childFragmentManager.executePendingTransactions()
        val dialog = me.childFragmentManager.findFragmentByTag("feedback") as FeedbackDialog
        dialog.requireView().findViewById<EditText>(R.id.et_content).setText(text)
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        me.childFragmentManager.executePendingTransactions()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun feedbackIsStoredOnceAndRefusedASecondTimeWithinTheHour() {
        assertEquals("发送成功", sendFeedback("组件不刷新"))
        waitUntil { storedFeedback() == 1 }
        assertEquals(true, reports.readText().contains("组件不刷新"))

        // Within the hour the dialog refuses with its own toast, and the stored count stays at 1.
        assertEquals("一个小时内只能发送一次反馈", sendFeedback("再说一次"))
        assertEquals(1, storedFeedback())
    }

    @Test
    fun anHourAfterTheLastFeedbackItIsTakenAgainAndAnEmptyOneUsesNoTurn() {
        // One hour plus 1 ms ago, so the hourly limit has just expired.
        PrefUtil.putString("feedback_time", (System.currentTimeMillis() - 3_600_001).toString())

        // The empty send gets its own toast and does not record a time, since the next send is
        // still accepted.
        assertEquals("反馈内容为空", sendFeedback(""))
        assertEquals("发送成功", sendFeedback("字体下载慢"))
        waitUntil { storedFeedback() == 1 }
    }
}
