/*
 * Downloads files from AGConnect cloud storage into local paths, building each cloud key from the
 * local file's parent directory name and file name. Both entry points delete any existing local
 * file and then start the same download. downloadFile suspends until the task ends and returns
 * whether it counts as a success. downloadFileWithCallback returns once the listeners are
 * registered, and reports progress percentages, 100 on completion and -1 on failure through a
 * callback. The running task is kept in one shared field so cancelDownload can stop it, and each
 * completion handler clears that field.
 */
package app.clouddb

import app.helper.logDebug
import app.helper.logInfo
import com.huawei.agconnect.cloud.storage.core.AGCStorageManagement
import com.huawei.agconnect.cloud.storage.core.DownloadTask
import com.huawei.agconnect.cloud.storage.core.OnProgressListener
import com.huawei.agconnect.cloud.storage.core.StorageTask
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object CloudFileManager {
    val instance: CloudFileManager get() = this


    private const val TAG = "CloudFileManager"

    /**
     * Holds only the most recently started download, so starting a second download replaces it and
     * cancelDownload then affects just the newer one.
     */
    private var downloadTask: StorageTask<DownloadTask.DownloadResult>? = null

    private val storage by lazy {
        AGCStorageManagement.getInstance()
    }

    suspend fun downloadFile(
        path: String
    ): Boolean = suspendCoroutine { co ->
        val filePath = File(path)
        val name = filePath.name
        // For example, "/data/x/images/a.png" gives the key "images/a.png", while a bare "a.png"
        // with no parent falls back to "files/a.png".
        val cloudDir = filePath.parentFile?.name ?: "files"
        if (filePath.exists()) {
            // Removes any earlier copy before the task writes to the same path.
            filePath.delete()
        }
        logInfo("cloudDir=$cloudDir", TAG)
        val storageReference = storage.getStorageReference("$cloudDir/$name")
        logInfo("开始下载name:$name" + "reference is null :" + (storageReference == null), TAG)
        // The suspended caller resumes from one of these listeners, with true on success or on a
        // tolerated failure and false otherwise.
        downloadTask = storageReference.getFile(filePath)
            .addOnFailureListener { exception ->
                val error = exception.message ?: "null"
                logDebug("下载失败: $error", TAG)
                resetDownloadTask()
                // A failure whose message contains 11016 or the repeated-download text is reported
                // as true, even though this task failed.
                if (error.contains("11016") || error.contains("The file is downloaded repeatedly.")) {
                    logDebug("不算失败", TAG)
                    co.resume(true)
                } else {
                    // Other failures remove whatever the failed task wrote before returning false.
                    filePath.delete()
                    co.resume(false)
                }
            }
            .addOnSuccessListener {
                logInfo("下载成功", TAG)
                resetDownloadTask()
                co.resume(true)
            }
            .addOnProgressListener(DownloadProgressListener)

    }

    /**
     * Returns as soon as the listeners are attached; every outcome arrives later through listener
     * rather than as a return value.
     */
    suspend fun downloadFileWithCallback(
        path: String,
        listener: (Int) -> Unit,
    ) {
        val filePath = File(path)
        val name = filePath.name
        val cloudDir = filePath.parentFile?.name ?: "files"
        if (filePath.exists()) {
            filePath.delete()
        }
        logInfo("cloudDir=$cloudDir", TAG)
        val storageReference = storage.getStorageReference("$cloudDir/$name")
        logInfo("开始下载name:$name" + "reference is null :" + (storageReference == null), TAG)
        downloadTask = storageReference.getFile(filePath)
            .addOnFailureListener {
                onDownloadFailure(listener, it)
            }
            .addOnSuccessListener {
                onDownloadSuccess(listener, it)
            }
            .addOnProgressListener {
                onDownloadProgress(listener, it)
            }
    }

    private fun onDownloadFailure(listener: (Int) -> Unit, exception: Exception) {
        val error = exception.message ?: "null"
        logDebug("下载失败: $error", TAG)
        resetDownloadTask()
        // This is the same tolerated-failure rule as in downloadFile, mapped to 100 so the
        // listener treats it as complete. Other failures send -1, and the local file is not
        // deleted here.
        if (error.contains("11016") || error.contains("The file is downloaded repeatedly.")) {
            logDebug("不算失败", TAG)
            listener.invoke(100)
        } else {
            listener.invoke(-1)
        }
    }

    private fun onDownloadSuccess(
        listener: (Int) -> Unit,
        it: DownloadTask.DownloadResult,
    ) {
        logInfo("下载成功", TAG)
        resetDownloadTask()
        listener.invoke(100)
    }

    private fun onDownloadProgress(
        listener: (Int) -> Unit,
        result: DownloadTask.DownloadResult,
    ) {
        // The float multiply avoids integer division. For example, 512 of 2048 bytes gives 0.25 ×
        // 100 = 25.0, which is passed on as 25.
        val progress = (result.bytesTransferred * 1.0f / result.totalByteCount) * 100
        logInfo("下载中:$progress%", TAG)
        listener.invoke(progress.toInt())
    }

    fun cancelDownload() {
        // Does nothing when no download has started or a completion handler has already cleared
        // the field.
        downloadTask?.cancel()
    }

    private object DownloadProgressListener :
        OnProgressListener<DownloadTask.DownloadResult> {
        override fun onProgress(state: DownloadTask.DownloadResult) {
            logProgress(state)
        }

        fun logProgress(state: DownloadTask.DownloadResult) {
            logInfo("下载中:${state.bytesTransferred * 1.0 / state.totalByteCount}%", TAG)
        }
    }

    private fun resetDownloadTask() {
        // Runs from every completion handler so a finished task is no longer held for
        // cancelDownload.
        downloadTask = null
    }
}
