/*
 * Mirrors files to a WebDAV server through Sardine, using the credentials set once at
 * construction. The layout is the same as the local backup: remoteRoot, then the parent folder
 * name, then the file name. A backup creates any missing folders and replaces the remote file. A
 * restore downloads to a temporary file next to the target and then renames it over the target.
 */
package app.backup

import app.helper.FileUtil
import com.thegrizzlylabs.sardineandroid.Sardine
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class WebDavStorage(name:String, pas:String, baseUrl:String): BackupStorage {
    /**
     * baseUrl is joined to "DesktopNote" with no separator added, so it must end with a slash. For
     * example, a base of .../dav/ gives .../dav/DesktopNote.
     */
    private val remoteRoot = "${baseUrl}${"DesktopNote"}"
    private var sardine: Sardine = OkHttpSardine()
    init {
        sardine.setCredentials(name, pas)
    }

    override suspend fun backupFile(absolutePath:String):Boolean {
        val src = File(absolutePath)
        if(!src.exists()) return false
        val remoteFile = "$remoteRoot/${src.parentFile?.name}"
        val remotePath = "$remoteFile/${src.name}"
        //检查基本文件夹
        if(!sardine.exists(remoteRoot)) sardine.createDirectory(remoteRoot)
        if(!sardine.exists(remoteFile)) sardine.createDirectory(remoteFile)
        //覆盖
        if(sardine.exists(remotePath)) sardine.delete(remotePath)
        sardine.put(remotePath, src, null)
        return true
    }

    @Throws(FileNotFoundException::class)
    override suspend fun restoreFile(absolutePath:String): Boolean {
        val des = File(absolutePath)
        // Removing the files path leaves the leading separator in place. For example,
        // getFilesPath()/templates/a.json becomes remoteRoot/templates/a.json.
        val path = absolutePath.replace(FileUtil.getFilesPath(), "")
        val remote = "$remoteRoot$path"
        if(!sardine.exists(remote)) return false
        // The download goes to "<target>.tmp", so the current local file stays intact until the
        // whole transfer has succeeded.
        val tmp = File("$absolutePath.tmp")
        try {
            sardine.get(remote).use { stream ->
                FileOutputStream(tmp).use { out ->
                    val buffer = ByteArray(1024)
                    var hasRead = 0
                    // Copies the stream in 1024-byte chunks until read returns -1. Only the
                    // hasRead bytes filled on each pass are written.
                    while (stream.read(buffer).also { hasRead = it } != -1) {
                        out.write(buffer, 0, hasRead)
                    }
                }
            }
        } catch (e: Exception) {
            // A partial temporary file is deleted and the exception is rethrown, so the caller
            // sees the failure and the target is not changed.
            tmp.delete()
            throw e
        }
        if(des.exists()) FileUtil.deleteRecursively(des)
        // The result of the rename becomes the return value, so a failed rename is reported as
        // false.
        return tmp.renameTo(des)
    }
}
