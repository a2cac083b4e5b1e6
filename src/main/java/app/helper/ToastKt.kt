/*
 * Forwards strings to LogHelper and shows short toasts on the application context. The @JvmName
 * plain functions delegate to the String extensions. showToast builds the toast on the calling
 * thread. toastIO and showToastAsync launch it from GlobalScope on Dispatchers.Main, so they can
 * be called from any thread.
 */
package app.helper

import android.widget.Toast
import com.fenverix.common.app.DwApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun String.logMessage() = LogHelper.log(this)

fun String.logInfo(tag: String) = LogHelper.logInfo(tag, this)

fun String.logDebug(tag: String) = LogHelper.logDebug(tag, this)

@JvmName("logMessageText")
fun logMessage(msg: String) = msg.logMessage()

@JvmName("logInfoText")
fun logInfo(msg: String, tag: String) = msg.logInfo(tag)

@JvmName("logDebugText")
fun logDebug(msg: String, tag: String) = msg.logDebug(tag)

@JvmName("showToastText")
fun showToast(msg: String) = msg.showToast()

fun showToastAsync(msg: String) = msg.toastIO()

fun String.showToast() {
    Toast.makeText(DwApplication.context, this, Toast.LENGTH_SHORT).show()
}

fun String.toastIO() {
    GlobalScope.launch (Dispatchers.Main) {
        Toast.makeText(DwApplication.context, this@toastIO, Toast.LENGTH_SHORT).show()
    }
}
