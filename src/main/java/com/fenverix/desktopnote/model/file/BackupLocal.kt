/*
 * Copies the app's external files directory to and from a folder on shared external storage, and
 * the Protect folder goes through the same two routines. backup first has BackupUtil write the
 * database out as note.json and countDay.json in the app directory, then copies every file there
 * to the target. restore copies the files back and has BackupUtil load the JSON into the database.
 * Both return false at the first failed step, so a partial copy can remain.
 */
package com.fenverix.desktopnote.model.file

import android.os.Environment

import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.logD

import java.io.File

/**
 *  所有本地备份的操作
 */
object BackupLocal {

    private val backupUrl: String = Environment.getExternalStorageDirectory().path + "/DesktopNote/Backup/"
    private val localUrl: String? = BackupUtil.appUrl

    //复制应用目录下所有文件到其它目录
    suspend fun backup(targetPath: String = backupUrl): Boolean {
        //把所有数据转换成json
        if (!BackupUtil.dbToJson())
            return false

        //创建文件夹
        if (!FileUtil.createDirectory(targetPath)) return false

        //先清除旧文件
        FileUtil.deleteFile("${targetPath}note.json")
        FileUtil.deleteFile("${targetPath}countDay.json")

        // localUrl is null when external storage is unavailable, and the !! then throws.
        val fileArray = File(localUrl!!).listFiles()
        var count = 0
        fileArray.forEach {
            if (FileUtil.copyFile(it.path, targetPath + it.name))
                ++count
            else
                return false
        }
        logD("共复制${count} 个文件")
        return true
    }

    //从其他目录复制文件到应用目录
    suspend fun restore(sourcePath: String = backupUrl): Boolean {
        // The app-directory JSON files are removed before copying, so only files copied from the
        // source are left for jsonToDb to read.
        FileUtil.deleteFile(BackupUtil.notePath)
        FileUtil.deleteFile(BackupUtil.countDayPath)

        val file = File(sourcePath)

        //不存在备份文件则返回
        if (!file.exists()) {
            logD("没有找到备份数据")
            return false
        }
        val fileArray = File(sourcePath).listFiles() ?: throw NullPointerException()
        var count = 0
        fileArray.forEach {
            if (FileUtil.copyFile(it.path, "$localUrl/${it.name}"))
                ++count
            else
                return false
        }
        logD("共复制${count} 个文件")

        //转换成数据库
        return BackupUtil.jsonToDb()
    }

    suspend fun backupProtect(): Boolean {
        return backup(Environment.getExternalStorageDirectory().path + "/DesktopNote/Protect/")
    }

    suspend fun restoreProtect(): Boolean {
        return restore(Environment.getExternalStorageDirectory().path + "/DesktopNote/Protect/")
    }


}
