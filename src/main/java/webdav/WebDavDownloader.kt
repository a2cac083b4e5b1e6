/*
 * Downloads a WebDAV resource with fixed credentials into a local file and reports to an optional
 * listener. download runs the transfer on the calling thread, while a coroutine on the IO
 * dispatcher sends simulated progress until the shared isFinished flag is set. fetchToFile writes
 * to a sibling ".tmp" file and replaces the destination only once the copy is complete. Any
 * exception goes to onError and becomes a false result instead of propagating.
 */
package webdav

import app.helper.logInfo
import com.thegrizzlylabs.sardineandroid.Sardine
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public class WebDavDownloader public constructor(
    private val userName: String,
    private val password: String,
) {
    private val client: Sardine = OkHttpSardine()

    public companion object {
        private val TIMEOUT_MS: Float = 5000F
        private val MAX_ROUNDS: Int = 90
        // 5000 / 90 is about 55.6, cut to 55 ms, so 90 ticks take about five seconds.
        private val INTERVAL_MS: Long = (TIMEOUT_MS / MAX_ROUNDS).toLong()
    }

    init {
        // Credentials set here apply to every request this client makes.
        client.setCredentials(userName, password)
    }

    public fun download(
        remoteUrl: String, destPath: String, listener: DownloadListener?
    ): Boolean {
        var isFinished = false
        try {
            // 下载期间按固定间隔回调模拟进度，下载完成后停止
            if (listener != null) {
                val currentJob = Job()
                val scope = CoroutineScope(currentJob + Dispatchers.IO)
                scope.launch {
                    var current = 1
                    // current rises before each call, so ticks report 2 through 91 and come on an
                    // IO thread. If the download throws, isFinished stays false and ticking goes
                    // on to the last round.
                    while (!isFinished && current <= MAX_ROUNDS) {
                        ++current
                        listener.onProgress(current)
                        delay(INTERVAL_MS)
                    }
                    // The loop ends when the download finishes or after 90 rounds; the job is then
                    // cancelled.
                    currentJob.cancel()
                    scope.cancel()
                }
            }
            logInfo("开始下载", "downloadFont")
            fetchToFile(remoteUrl, destPath)
            isFinished = true
            // Sent only after the file is in place, so 100 follows any simulated ticks.
            listener?.onProgress(100)
            listener?.onSuccess(destPath)
            return true
        } catch (e: Exception) {
            listener?.onError(e)
        }
        return false
    }

    @Throws(IOException::class)
    private fun fetchToFile(remoteUrl: String, destPath: String) {
        var destFile = File(destPath)
        // The download goes to a temporary file first, so a failed one keeps the previous file.
        val tmpFile = File("$destPath.tmp")
        try {
            client.get(remoteUrl).use { inputStream ->
                FileOutputStream(tmpFile).use { fileOutputStream ->
                    var byteArray = ByteArray(1024)
                    // A read may fill only part of the 1024-byte buffer, so only readProgress
                    // bytes are written each time.
                    var readProgress = inputStream.read(byteArray)

                    while (readProgress != -1) {
                        fileOutputStream.write(byteArray, 0, readProgress)
                        readProgress = inputStream.read(byteArray)
                    }
                }
            }
        } catch (e: Exception) {
            // The partial temp file is removed and the original exception rethrown, leaving the
            // destination untouched.
            tmpFile.delete()
            throw e
        }
        // renameTo depends on the platform and may fail onto an existing file, so the old file is
        // deleted first; if the rename still fails, the download remains in the ".tmp" file.
        if (destFile.exists()) {
            destFile.delete()
        }
        if (!tmpFile.renameTo(destFile)) throw IOException("无法保存: $destPath")
    }
}
