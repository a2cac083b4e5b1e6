/*
 * Backs up and restores local database export files and template files on a WebDAV server through
 * Sardine, under a fixed folder tree below baseUrl. backup exports the database to files in the
 * temp folder, makes sure the remote folders exist, empties them, then uploads each local file as
 * a concurrent job and awaits them all. restore empties the temp folder, downloads each remote
 * file that is not already present locally, waits for every download, then imports the data back
 * into the database. Both return false early when setup fails, and both share the sardine client
 * whose credentials are set at construction.
 */
package com.fenverix.libmodel.backup

import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.ui.backup.BackupUtil
import com.thegrizzlylabs.sardineandroid.Sardine
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

class BackupNetwork(private val name: String, private val pas: String, private val baseUrl: String) {

    private var sardine: Sardine = OkHttpSardine()

    init {
        sardine.setCredentials(name, pas)
    }

    /**
     * Plain string concatenation, so baseUrl needs a trailing slash; without one, "DesktopNote/"
     * is fused onto its last path segment.
     */
    private val cloudParentUrl = baseUrl + "DesktopNote/"
    private val cloudBackupUrl = cloudParentUrl + "Backup/"

    private val cloudDbUrl = cloudBackupUrl + "DwData/"
    private val cloudTemplateUrl = cloudBackupUrl + "Template/"

    private val tempDbDir = FileUtil.BACKUP_DIR_PATH

    init {
        logD(cloudParentUrl)
    }

    suspend fun backup(): Boolean {

        if (tempDbDir == null)
            return false

        // A fresh scope with its own Job per call, so cancelling it later touches only this
        // backup's uploads.
        val scope = CoroutineScope(Job() + Dispatchers.IO)
        val jobList = mutableListOf<Deferred<Unit>>()

        if (!FileUtil.createDirectory(tempDbDir))
            return false

        // Folders are created parent first, because WebDAV MKCOL fails when the parent collection
        // is missing.
        if (!sardine.exists(cloudParentUrl)) {
            sardine.createDirectory(cloudParentUrl)
        }

        if (!sardine.exists(cloudBackupUrl)) {
            sardine.createDirectory(cloudBackupUrl)
        }

        if (!sardine.exists(cloudDbUrl)) {
            sardine.createDirectory(cloudDbUrl)
        }

        if (!sardine.exists(cloudTemplateUrl)) {
            sardine.createDirectory(cloudTemplateUrl)
        }

        // The export runs before any remote deletion, so a failed export leaves the previous cloud
        // backup intact.
        if (!BackupUtil.dbToJson())
            return false


        var i = 0
        // 删除旧数据目录
        for (resource in sardine.list(cloudDbUrl)) {
            // The first entry of the listing is the folder itself; skipping index 0 deletes only
            // its children and keeps the folder for the uploads below.
            if (i > 0)
                sardine.delete(cloudDbUrl + resource.name)
            i++
        }

        var sum = 0
        // listFiles returns null for a missing or unreadable folder, in which case nothing is
        // uploaded; otherwise each file becomes its own async job.
        File(tempDbDir).listFiles()?.forEach {
            jobList.add(upload(scope) {
                if (!sardine.exists(cloudDbUrl + it.name)) {
                    sardine.put(cloudDbUrl + it.name, it, null)
                    sum++
                }
            })
        }

        //遍历用户存放的模板，有的不同步原来的，仅在不存在的时候才建立
        i = 0
        for (resource in sardine.list(cloudTemplateUrl)) {
            if (i > 0)
                sardine.delete(cloudTemplateUrl + resource.name)
            i++
        }
        File(FileUtil.TEMPLATE_DIR_PATH).listFiles()?.forEach {
            jobList += upload(scope) {
                if (!sardine.exists(cloudTemplateUrl + it.name)) {
                    sardine.put(cloudTemplateUrl + it.name, it, null)
                    sum++
                }
            }
        }

        // await rethrows the failure of any job, so backup only returns true after every upload
        // finished without an exception.
        jobList.forEach {
            it.await()
        }

        scope.cancel()

        logD("共上传" + sum + " 份文件")

        return true
    }

    /**
     * Canonical paths resolve ".." and symlinks; the appended separator stops "/data/temp" from
     * matching a file in "/data/temp2".
     */
    private fun isInside(dir: File, file: File): Boolean {
        val base = dir.canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    /**
     * Used for downloads as well; the block runs in the given scope and its errors surface at
     * await.
     */
    private fun upload(scope: CoroutineScope, block: () -> Unit): Deferred<Unit> {
        return scope.async {
            block()
        }
    }

    suspend fun restore(): Boolean {
        // No dispatcher is given, so the jobs run on Dispatchers.Default.
        val scope = CoroutineScope(Job())
        val jobList = mutableListOf<Deferred<Unit>>()

        if (!FileUtil.createDirectory(tempDbDir))
            return false

        //清理临时文件夹
        for (tempFile in File(tempDbDir).listFiles()) {
            tempFile.delete()
        }

        //判断是否存在文件
        if (!(sardine.exists(cloudDbUrl) && sardine.exists(cloudTemplateUrl))) return false

        //拉取文件，遍历数据库或模板文件夹
        var i = 0
        var sum = 0
        for (resource in sardine.list(cloudDbUrl)) {
            if (i > 0)//跳过根目录
            {
                //从服务器下载到手机
                jobList += upload(scope) {
                    val tempFile = File(tempDbDir, resource.name)
                    // resource.name comes from the server, so the path check keeps writes inside
                    // the temp folder; a file that already exists is never overwritten.
                    if (isInside(File(tempDbDir), tempFile) && !tempFile.exists()) {
                        val inputStream = sardine.get(cloudDbUrl + resource.name)
                        val outputStream = FileOutputStream(tempFile)
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        val bytes = ByteArray(1024)
                        var len = inputStream.read(bytes)
                        while (len != -1) {
                            outputStream.write(bytes, 0, len)
                            len = inputStream.read(bytes)
                        }
                        inputStream.close()
                        outputStream.close()
                        sum++
                    }
                }
            }
            i++
        }

        i = 0
        for (resource in sardine.list(cloudTemplateUrl)) {
            if (i > 0)//跳过根目录
            {
                //从服务器下载到手机
                jobList += upload(scope) {
                    val tempFile = File(FileUtil.TEMPLATE_DIR_PATH, resource.name)
                    // Existing local templates are kept, so only templates missing on this device
                    // are added.
                    if (isInside(File(FileUtil.TEMPLATE_DIR_PATH), tempFile) && !tempFile.exists()) {
                        val inputStream = sardine.get(cloudTemplateUrl + resource.name)
                        val outputStream = FileOutputStream(tempFile)
                        val bytes = ByteArray(1024)
                        var len = inputStream.read(bytes)
                        while (len != -1) {
                            outputStream.write(bytes, 0, len)
                            len = inputStream.read(bytes)
                        }
                        inputStream.close()
                        outputStream.close()
                        sum++
                    }
                }
            }
            i++
        }

        jobList.forEach {
            it.await()
        }

        logD("共拉取" + sum + " 份文件")
        // The download count is only logged; the import result decides the return value.
        return BackupUtil.jsonToDb()
    }
}
