/*
 * Turns feedback, events and exceptions into ErrorReporter records, writes them to the local zone
 * and, for forced reports, pushes the local records to the cloud. When IntentLogger logging is
 * enabled, ordinary messages are only logged and the widget and import reports are dropped, while
 * feedback is still sent because it forces upload. Records are deleted locally once the cloud
 * write reports a positive count.
 */
package app.clouddb

import app.helper.IntentLogger
import app.helper.PackageInfoHelper
import app.helper.SystemInfoHelper
import app.helper.logDebug
import app.helper.logInfo
import com.fenverix.libmodel.clouddb.bean.ErrorReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ReportHelper {
    fun reportFeedback(message: String) {
        sendMessage("feed_back", message, true)
    }

    fun reportWidgetApplied(id: Int) {
        if (IntentLogger.isLogEnabled()) return
        sendMessage("apply_widget", id.toString(), true)
    }

    fun reportMessage(key: String, message: String) {
        if (IntentLogger.isLogEnabled()) {
            logDebug(message, key)
            return
        }
        sendMessage(key, message)
    }

    /**
     * The message holds the throwable's message plus only the first stack frame whose class name
     * contains the given package string, e.g. "message:boom\n@Foo-bar-42"; when no frame matches,
     * only the message part is sent.
     */
    fun reportException(key: String, throwable: Throwable) {
        var message = ""
        message = "${message}message:${throwable.message}\n"
        for (i in throwable.stackTrace.indices) {
            val item = throwable.stackTrace[i]
            if (item.className.contains("com.fenverix.desktopnote")) {
                message = "$message@${item.className}-${item.methodName}-${item.lineNumber}"
                break
            }
        }
        reportMessage(key, message)
    }

    fun reportImportEdit(index: Int) {
        if (IntentLogger.isLogEnabled()) return
        sendMessage("import_edit", index.toString(), true)
    }

    fun sendMessage(key: String, message: String, forceUpload: Boolean = false) {
        if (IntentLogger.isLogEnabled() && !forceUpload) return
        GlobalScope.launch {
            try {
                val extraInfo =
                    "${SystemInfoHelper.getBrand()}-${SystemInfoHelper.getOsVersion()}"
                val reporter = ErrorReporter().also {
                    // The id comes from the new object's hash code, not from the report contents.
                    it.id = it.hashCode()
                    it.extraInfo = extraInfo
                    it.key = key
                    it.message = message
                    it.version = PackageInfoHelper.getVersionName()
                }
                LocalDbService.writeToDb(reporter)
                if (forceUpload) {
                    // writeToDb returns before its upsert finishes, so this pause gives the new
                    // record time to reach the local zone before uploadLocalDbToCloud queries it.
                    delay(300)
                    uploadLocalDbToCloud()
                }
            } catch (e: Exception) {
                logDebug("report fail: ${e.message}", "CloudDbService-ReportHelper")
            }
        }
    }

    suspend fun uploadLocalDbToCloud() {
        // Selects every local record whose version is not "0".
        val data =
            LocalDbService.queryObject(ErrorReporter::class.java) { it.notEqualTo("version", "0") }
        logInfo("find errorReport size: ${data?.size}", "CloudDbService-ReportHelper")
        if (data.isNullOrEmpty()) return
        if (CloudDbService.writeToDb(data) > 0) {
            //把本地的干掉
            LocalDbService.deleteObjectAsync(data)
        }
    }

    fun doNothing() {

    }
}
