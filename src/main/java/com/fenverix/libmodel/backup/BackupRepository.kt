/*
 * Runs backup and restore either locally or against a cloud target whose account, password and URL
 * are read from the webDavName, webDavPassword and webDavUrl preferences. Each public method
 * reports its outcome through the BackupImpl it is given, calling either onBackupSuccess with a
 * message or onBackupFail with a RuntimeException. The local calls unpack a success flag and an
 * error value. The cloud calls build a BackupNetwork and branch on its Boolean result.
 */
package com.fenverix.libmodel.backup

import com.fenverix.common.pref.PrefUtil
import com.fenverix.libmodel.backup.api.BackupImpl

/**
 * 备份与恢复（本地/云盘）
 */
object BackupRepository {

    /**
     * 本地备份
     */
    suspend fun backupLocal(backupImpl: BackupImpl) {
        // The result is unpacked into a success flag and an error value, and a failure is wrapped
        // in a RuntimeException so the callback always receives an Exception.
        BackupLocal.backup().let { (isSuccess, error) ->
            if (isSuccess) {
                backupImpl.onBackupSuccess("本地备份成功")
            } else {
                backupImpl.onBackupFail(RuntimeException(error))
            }
        }
    }

    /**
     * 本地恢复
     */
    suspend fun restoreLocal(backupImpl: BackupImpl) {
        // Same flow as backupLocal, but it runs restore and sends a different success message.
        BackupLocal.restore().let { (isSuccess, error) ->
            if (isSuccess) {
                backupImpl.onBackupSuccess("本地数据恢复成功")
            } else {
                backupImpl.onBackupFail(RuntimeException(error))
            }
        }
    }

    /**
     * 云盘备份
     */
    suspend fun backupCloud(backupImpl: BackupImpl) {
        val action = "云盘备份"
        val pref = PrefUtil.pref
        // If any of the three preferences is null, the outer else branch runs; empty strings are
        // not rejected here and go on to BackupNetwork.
        val username = pref.getString("webDavName", null)
        val password = pref.getString("webDavPassword", null)
        val mCurrentBackUrl = pref.getString("webDavUrl", null)
        if (username != null && password != null && mCurrentBackUrl != null) {
            // A fresh BackupNetwork is built from the preferences on each call, so edited settings
            // apply on the next call.
            val backupNetwork = BackupNetwork(username, password, mCurrentBackUrl)
            val backupSucceed = backupNetwork.backup()
            if (backupSucceed) backupImpl.onBackupSuccess("$action" + "成功")
            else backupImpl.onBackupFail(RuntimeException("$action" + "似乎出现了一点小问题..."))
        } else backupImpl.onBackupFail(RuntimeException("账号/密码错误"))
    }

    /**
     * 云盘恢复
     */
    suspend fun restoreCloud(backupImpl:BackupImpl){
        // Mirrors backupCloud, differing only in its label and in calling restore.
        val action = "云盘备份恢复"
        val pref = PrefUtil.pref
        val username = pref.getString("webDavName", null)
        val password = pref.getString("webDavPassword", null)
        val mCurrentBackUrl = pref.getString("webDavUrl", null)
        if (username != null && password != null && mCurrentBackUrl != null) {
            val backupNetwork = BackupNetwork(username, password, mCurrentBackUrl)
            val backupSucceed = backupNetwork.restore()
            if (backupSucceed) backupImpl.onBackupSuccess("$action" + "成功")
            else backupImpl.onBackupFail(RuntimeException("$action" + "似乎出现了一点小问题..."))
        } else backupImpl.onBackupFail(RuntimeException("账号/密码错误"))
    }

    //下面是各种版本更新添加的补丁
    @Suppress("FunctionName")
    private suspend fun createMark_V_1_0_2() {

    }


    /**
     * Shares the cloud flow with the methods above, but passes username, password and URL to block
     * in that order, and block's Boolean picks the callback; it is not suspend, so block cannot
     * suspend.
     */
    private fun cloud(message: String, backupImpl: BackupImpl, block: (String, String, String) -> Boolean) {
        val pref = PrefUtil.pref
        val username = pref.getString("webDavName", null)
        val password = pref.getString("webDavPassword", null)
        val mCurrentBackUrl = pref.getString("webDavUrl", null)
        if (username != null && password != null && mCurrentBackUrl != null) {
            val backupNetwork = block(username, password, mCurrentBackUrl)
            if (backupNetwork) backupImpl.onBackupSuccess("$message" + "成功")
            else backupImpl.onBackupFail(RuntimeException("$message" + "似乎出现了一点小问题..."))
        } else backupImpl.onBackupFail(RuntimeException("账号/密码错误"))
    }

}
