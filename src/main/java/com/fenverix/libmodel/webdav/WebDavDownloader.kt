/*
 * Downloads one WebDAV resource to a local file. downloadFile blocks its caller during the
 * transfer, while a coroutine on Dispatchers.IO reports timed progress up to 90 regardless of the
 * bytes received. Data goes to a .tmp sibling that replaces the target only after a full copy. The
 * ticker is then cancelled and 100 and success are reported, and any exception instead reaches
 * loadFail.
 */
package com.fenverix.libmodel.webdav

import com.thegrizzlylabs.sardineandroid.Sardine
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebDavDownloader constructor(
    private val name: String = "",
    private val pas: String = ""
) {

    private val sardine: Sardine = OkHttpSardine()

    init {
        // Set once, so every request from this instance carries these credentials.
        sardine.setCredentials(name, pas)
    }

    fun downloadFile(url: String, localPath: String, downloadListener: DownloadListener) {

        // 使用Dispatchers.IO表明在子线程进行操作

        // 创建一个Job，这是与一个CoroutineContext原因。它引用当前协程进行取消操作
        val job = Job()
        // 创建CoroutineScope，需要传入一个CoroutineContext实例对象
        // 我们这里传一个Job().Job是实现了CoroutineContext
        val scope = CoroutineScope(job + Dispatchers.IO)

        try {
            scope.launch {
                // Progress is timer-driven: one tick per DELAY_TIME, stopping at 90 until the real
                // result arrives.
                repeat(DOWNLOAD_MAX_PROGRESS) {
                    downloadListener.loading(it + 1)
                    delay(DELAY_TIME)
                }
            }

            val file = File(localPath)
            // The download goes to a temporary file first, so a failed one keeps the previous file.
            val tmpFile = File("$localPath.tmp")
            try {
                // The transfer runs on the calling thread, copying 1 KB at a time until read
                // returns -1.
                sardine.get(url).use { inputStream ->
                    FileOutputStream(tmpFile).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                    }
                }
            } catch (e: Exception) {
                tmpFile.delete()
                throw e
            }
            if (file.exists()) {
                file.delete()
            }
            // A failed rename becomes an IOException, which is reported through loadFail.
            if (!tmpFile.renameTo(file)) throw IOException("无法保存: $localPath")
            job.cancel()
            scope.cancel()
            downloadListener.loading(100)
            downloadListener.loadSuccess(localPath)
        } catch (e: Exception) {
            downloadListener.loadFail(e)
            job.cancel()
            scope.cancel()
        }
    }

    companion object {
        // 最大下载时间（ms）
        private val DOWNLOAD_MAX_TIME = 5000f
        // 最大进度百分比%
        internal val DOWNLOAD_MAX_PROGRESS = 90
        // 每1%延迟时间ms
        internal val DELAY_TIME = DOWNLOAD_MAX_TIME.toLong() / DOWNLOAD_MAX_PROGRESS
    }
}
