package app.helper

import android.util.Log

/**
 * The log sink behind the String.log* helpers in ToastKt.kt.
 */
object LogHelper {
    private const val DEFAULT_TAG = "DesktopNote"

    fun log(message: String) {
        Log.d(DEFAULT_TAG, message)
    }

    fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
