package com.fenverix.common.util

import android.util.Log

/**
 * The log sink behind the String.logD / logE helpers in Toast.kt.
 */
object LogUtil {
    private const val DEFAULT_TAG = "DesktopNote"

    fun isDebug(): Boolean = false

    fun logD(message: String) {
        Log.d(DEFAULT_TAG, message)
    }

    fun logD(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logE(tag: String, message: String) {
        Log.e(tag, message)
    }
}
