/*
 * Checks that an exception thrown on a plain worker thread starts ErrorLogActivity, and that the
 * started screen shows a log naming both the thread and the exception message.
 */
package com.fenverix.common.error

import android.widget.TextView
import com.fenverix.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppCrashHandlerTest {

    @Test
    fun anUncaughtErrorOnAWorkerOpensTheErrorLog() {
        // join makes the test wait until the thread has died and the uncaught error has been
        // handled, before it looks for the started activity.
        Thread({ throw IllegalStateException("模板读取失败") }, "worker-1").apply { start(); join() }

        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ErrorLogActivity::class.java.name, opened.component!!.className)
        // The screen is built from the exact intent the handler sent, as the system would start
        // it, so the log it shows is the one that intent carries.
        val screen = Robolectric.buildActivity(ErrorLogActivity::class.java, opened).setup().get()
        val log = screen.findViewById<TextView>(R.id.error_log_text).text.toString()
        assertTrue(log, log.contains("Thread = worker-1") && log.contains("模板读取失败"))
    }
}
