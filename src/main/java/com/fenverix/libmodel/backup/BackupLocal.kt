/*
 * Copies database JSON files and template files between app directories and fixed folders on
 * external storage, and copies them back on restore. Each method runs its steps in order and stops
 * at the first failure. It then returns false with a Chinese label naming that step, or true with
 * an empty string.
 */
package com.fenverix.libmodel.backup

import android.os.Environment
import com.fenverix.common.util.FileUtil
import com.fenverix.desktopnote.ui.backup.BackupUtil
import java.io.File

object BackupLocal {

    private val exportDbDir = Environment.getExternalStorageDirectory().path + "/DesktopNote/Backup/DW"

    private val exportTemplateDir = Environment.getExternalStorageDirectory().path + "/DesktopNote/Backup/Template"

    private val tempDbDir = FileUtil.BACKUP_DIR_PATH

    private val appTemplateDir = FileUtil.TEMPLATE_DIR_PATH

    suspend fun backup(): Pair<Boolean, String> {
        // init dir
        if (!FileUtil.createDirectory(exportDbDir) || !FileUtil.createDirectory(tempDbDir)) {
            return Pair(false, "备份数据库:创建目录")
        }

        // db to json file
        if (!BackupUtil.dbToJson()) {
            return Pair(false, "备份数据库:生成Json文件")
        }

        // export dir clear
        File(exportDbDir).listFiles()?.forEach {
            it.delete()
        }
        // copy temp dir file
        File(tempDbDir).listFiles()?.forEach {
            val copied = FileUtil.copyFile(it.path, "$exportDbDir/${it.name}")
            // forEach is inline, so this return leaves backup itself and skips the remaining
            // files.
            if (!copied) {
                return Pair(false, "备份数据库:复制文件到外部目录")
            }
        }
        // The staging directory is deleted after copying, and both methods recreate it at their
        // start.
        FileUtil.deleteFile(tempDbDir)

        // export template clear
        if (!FileUtil.createDirectory(exportTemplateDir)) {
            return Pair(false, "备份模板:创建目标目录")
        }

        File(exportTemplateDir).listFiles()?.forEach {
            it.delete()
        }

        File(appTemplateDir).listFiles()?.forEach {
            if (!FileUtil.copyFile(it.path, "$exportTemplateDir/${it.name}")) {
                return Pair(false, "备份模板:复制文件到外部目录")
            }
        }
        return Pair(true, "")
    }

    suspend fun restore(): Pair<Boolean, String> {
        if (!FileUtil.createDirectory(tempDbDir)) {
            return Pair(false, "恢复数据库:创建目录")
        }

        // Old staging files are removed so that only the copied export files are there when
        // jsonToDb runs.
        File(tempDbDir).listFiles()?.forEach{
            it.delete()
        }

        // Without an exported folder there is nothing to restore, and jsonToDb is never reached.
        if (!File(exportDbDir).exists()) {
            return Pair(false, "恢复数据库: 外部目录不存在")
        }
        File(exportDbDir).listFiles()?.forEach {
            if (!FileUtil.copyFile(it.path, "$tempDbDir/${it.name}")) {
                return Pair(false, "恢复数据库: 复制失败")
            }
        }

        if (!BackupUtil.jsonToDb()) {
            return Pair(false, "恢复数据库: jsonToDb")
        }

        // The database step has already run here, so a failure now still returns false after the
        // data was restored.
        if (!File(exportTemplateDir).exists()) {
            return Pair(false, "恢复模板文件: 外部目录不存在")
        }
        File(exportTemplateDir).listFiles()?.forEach {
            val path = "$appTemplateDir/${it.name}"
            // Templates already in the app folder keep their content and are not overwritten.
            if (!File(path).exists()) {
                if (!FileUtil.copyFile(it.path, path)) {
                    return Pair(false, "恢复模板文件: 复制失败")
                }
            }
        }

        return Pair(true, "")
    }

}
