/*
 * Backs up and restores the app's local data folder against a WebDAV server through Sardine, using
 * DesktopNote/Backup/ under the given base URL. backup exports the database to JSON, creates the
 * remote folders if needed, then uploads each local file the server lacks, with one async task per
 * file. restore clears the local note file, downloads each remote file that is missing locally,
 * then imports the JSON back into the database. Both methods await all their tasks before
 * returning.
 */
package com.fenverix.desktopnote.model.network

import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.model.file.BackupUtil
import com.thegrizzlylabs.sardineandroid.Sardine
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

class BackupNetwork(private val name: String, private val pas: String, private val baseUrl: String) {
    private var sardine: Sardine = OkHttpSardine()
    private val cloudParentUrl = baseUrl + "DesktopNote/"
    private val cloudBackupUrl = cloudParentUrl + "Backup/"
    private val localUrl = BackupUtil.appUrl

    init {
        sardine.setCredentials(name, pas)
        logD(cloudParentUrl)
    }

    suspend fun backup(): Boolean {
        val job = Job()
        // The scope has no dispatcher, so the upload tasks run on Dispatchers.Default; the scope
        // is cancelled once every task has been awaited.
        val coroutineScope = CoroutineScope(job)
        val results = ArrayList<Deferred<Unit>>()
        val boolean = BackupUtil.dbToJson()
        if (!boolean) return false
        if (!sardine.exists(cloudParentUrl)) sardine.createDirectory(cloudParentUrl)
        if (!sardine.exists(cloudBackupUrl)) sardine.createDirectory(cloudBackupUrl)
        // The upload loop skips names that already exist remotely, so without this delete the
        // fresh note.json would never replace the old one.
        if (sardine.exists(cloudBackupUrl + "note.json")) sardine.delete(cloudBackupUrl + "note.json")

        var conform = 0
        val localList = File(localUrl).listFiles()
        for (i in localList.indices) {
            val result = upload(coroutineScope) {
                if (!sardine.exists(cloudBackupUrl + localList[i].name)) {
                    sardine.put(cloudBackupUrl + localList[i].name, localList[i], null)
                    conform += 1
                }
            }
            results.add(result)
        }
        results.forEach {
            it.await()
        }
        coroutineScope.cancel()
        logD("共上传" + conform + " 份文件")
        return true
    }

    /**
     * Used by both backup and restore to run one file transfer as a Deferred in the caller's
     * scope.
     */
    private fun upload(coroutineScope: CoroutineScope, block: () -> Unit): Deferred<Unit> {
        return coroutineScope.async {
            block.invoke()
        }
    }

    suspend fun restore(): Boolean {
        val job = Job()
        val coroutineScope = CoroutineScope(job)
        val results = ArrayList<Deferred<Unit>>()
        // Deleting this file lets the !file.exists() check below fetch its remote copy. If the
        // remote folder is missing, the method returns false after this deletion has already
        // happened.
        FileUtil.deleteFile(BackupUtil.notePath)
        if (!sardine.exists(cloudBackupUrl)) return false
        var conform = 0
        val cloudList = sardine.list(cloudBackupUrl)
        // The first entry of the listing is the backup directory itself
        for (i in 1 until cloudList.size) {
            val result = upload(coroutineScope) {
                val file = File(localUrl, cloudList[i].name)
                logD(file.path)
                // The canonical-path check keeps a listed name such as "../x" from being written
                // outside the local folder, and files already present locally are never
                // overwritten.
                if (isInLocalFolder(file) && !file.exists()) {
                    val fos = sardine.get(cloudBackupUrl + cloudList[i].name)
                    val fileOutputStream = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    do {
                        len = fos.read(buffer)
                        if (len == -1) break
                        fileOutputStream.write(buffer, 0, len)
                    } while (true)
                    fos.close()
                    fileOutputStream.close()
                    conform += 1
                }
            }
            results.add(result)
        }
        results.forEach {
            it.await()
        }
        logD("共拉取$conform 份文件")
        // The restore result is whatever the JSON import reports.
        return BackupUtil.jsonToDb()
    }

    private fun isInLocalFolder(file: File): Boolean {
        val base = File(localUrl, ".").canonicalFile
        return file.canonicalFile.parentFile == base
    }
}
