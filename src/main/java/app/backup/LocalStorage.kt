/*
 * Keeps backup copies in a DesktopNote folder on external storage. The copies are grouped by the
 * name of each file's parent folder. For example, a file at /x/templates/a.json is stored at
 * rootDir/templates/a.json. backupFile replaces any existing copy there, and restoreFile copies it
 * back over the local file.
 */
package app.backup

import android.os.Environment
import app.helper.FileUtil
import java.io.File

class LocalStorage: BackupStorage {
    private val rootDir = "${Environment.getExternalStorageDirectory().path}/DesktopNote"
    override suspend fun backupFile(absolutePath:String):Boolean {
        val src = File(absolutePath)
        if(!src.exists()) return false
        // Only the last folder name of the source path is kept. A file with no parent folder
        // cannot be placed and returns false.
        val remoteDirName = src.parentFile?.name?:return false
        val remoteDir = File(rootDir, remoteDirName)
        val remoteFile = File(remoteDir, src.name)
        if(!remoteDir.exists()) remoteDir.mkdirs()
        // An existing copy is deleted before copying, so the new backup replaces it.
        if(remoteFile.exists()) FileUtil.deleteRecursively(remoteFile)
        //copy
        FileUtil.copyFile(src, remoteFile)
        return true
    }

    override suspend fun restoreFile(absolutePath: String):Boolean {
        // The path left after removing FileUtil.getFilesPath() is looked up under rootDir. A missing
        // copy returns false and leaves the target untouched.
        val path = absolutePath.replace(FileUtil.getFilesPath(), "")
        val srcFile = File(rootDir, path)
        if(!srcFile.exists()) return false
        val desFile = File(absolutePath)
        if(desFile.exists()) FileUtil.deleteRecursively(desFile)
        FileUtil.copyFile(srcFile, desFile)
        return true
    }
}
