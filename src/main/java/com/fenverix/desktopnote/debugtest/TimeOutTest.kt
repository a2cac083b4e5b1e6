/*
 * Logs the milliseconds between successive print calls under each tag. With all set to true, it
 * also logs the total since the first call's baseline, which is the object's creation time.
 */
package com.fenverix.desktopnote.debugtest

import com.fenverix.common.util.logD

object TimeOutTest {
    private var time = System.currentTimeMillis()
    private var startTime = 0L
    fun print(tag: String, all: Boolean = false) {
        if (startTime == 0L) {
            startTime = time
        }
        val newTime = System.currentTimeMillis()
        logD("${tag}耗时: ${newTime - time}", "TimeOutTest")
        if (all) {
            logD("总耗时: ${newTime - startTime}", "TimeOutTest")
        }
        time = System.currentTimeMillis()
    }
}
