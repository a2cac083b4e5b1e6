/*
 * Runs local and cloud backups and restores, and reports each outcome to the given BackupImpl as a
 * success message or a failure carrying a RuntimeException. Cloud operations first read the
 * credentials and URL stored under the webDav preference keys. If any of them is missing, the call
 * fails without creating a BackupNetwork. After a restore, a marker note with id 80000 is added if
 * the database has none.
 */
package com.fenverix.desktopnote.model.repository

import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.file.BackupLocal
import com.fenverix.desktopnote.model.network.BackupNetwork
import com.fenverix.desktopnote.ui.backup.BackupImpl
import com.fenverix.desktopnote.util.PrefUtil_

object BackupRepository {
    /**
     * 备份到本地
     * */
    suspend fun backupLocal(backupImpl: BackupImpl){
        val result = BackupLocal.backup()
        // The Boolean returned by BackupLocal.backup decides which callback fires, so each call
        // reports exactly one outcome.
        if (result) backupImpl.onBackupSuccess("本地备份成功")
        else backupImpl.onBackupFail(RuntimeException("本地备份失败"))


    }

    /**
     * 还原本地数据
     * */
    suspend fun restoreLocal(backupImpl: BackupImpl){
        val result = BackupLocal.restore()
        if (!result) backupImpl.onBackupFail(RuntimeException("本地数据恢复失败"))
        else {
            // The marker note is added only after a successful local restore, and before success
            // is reported.
            createMark_V_1_0_2()
            backupImpl.onBackupSuccess("本地数据恢复成功")
        }
    }

    /**
     * 备份到云盘
     * */

    suspend fun backupCloud(backupImpl: BackupImpl){
        val title = "云盘备份"
        val pref = PrefUtil_.pref
        val account = pref.getString("webDavName", null)
        val pw = pref.getString("webDavPassword", null)
        val url = pref.getString("webDavUrl", null)
        // A null for any one of the three preferences is enough to take the failure branch.
        if (account==null||pw==null||url==null)
            backupImpl.onBackupFail(RuntimeException("账号/密码错误"))
        else {
            val result = BackupNetwork(account, pw, url).backup()
            if (result) backupImpl.onBackupSuccess("${title}成功")
            else backupImpl.onBackupFail(RuntimeException("${title}似乎出现了一点小问题..."))
        }
    }
    /**
     * 从云盘恢复数据
     * */
    suspend fun restoreCloud(backupImpl: BackupImpl){
        val pref = PrefUtil_.pref
        val account = pref.getString("webDavName", null)
        val pw = pref.getString("webDavPassword", null)
        val url = pref.getString("webDavUrl", null)
        if (account==null||pw==null||url==null)
            backupImpl.onBackupFail(RuntimeException("账号/密码错误"))
        else{
            val title = "云盘备份恢复"
            val result = BackupNetwork(account, pw, url).restore()
            // Unlike restoreLocal, this adds the marker whether or not the cloud restore
            // succeeded, and it does so before either callback.
            createMark_V_1_0_2()
            if (result) backupImpl.onBackupSuccess("${title}成功")
            else backupImpl.onBackupFail(RuntimeException("${title}似乎出现了一点小问题..."))
        }
    }
    /**
     * 数据库中没有id为80000的标记笔记时插入一条
     * */
    private suspend fun createMark_V_1_0_2(){
        // The check comes before the insert, so repeated restores keep an existing marker instead
        // of inserting a second note with the same id.
        val note = NoteRepository.loadNoteById(80000)
        if (note==null){
            NoteRepository.insertNote(Note(80000,0, group = 80000))
        }
    }




    /**
     * Repeats the credential check from backupCloud and restoreCloud, but takes the operation as a
     * lambda and builds the result text from message. For example, "云盘备份" becomes "云盘备份成功" on
     * success. Because this function is not suspend, the lambda cannot call suspend functions
     * directly.
     */
    private fun cloud(message: String, backupImpl: BackupImpl, result: (account: String, pw: String, url: String) -> Boolean){
        val pref = PrefUtil_.pref
        val account = pref.getString("webDavName", null)
        val pw = pref.getString("webDavPassword", null)
        val url = pref.getString("webDavUrl", null)
        if (account==null||pw==null||url==null)
            backupImpl.onBackupFail(RuntimeException("账号/密码错误"))
        else {
            if(result(account, pw, url)) backupImpl.onBackupSuccess("${message}成功")
            else backupImpl.onBackupFail(RuntimeException("${message}似乎出现了一点小问题..."))
        }
    }


}
