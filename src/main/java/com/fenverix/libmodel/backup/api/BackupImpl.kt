package com.fenverix.libmodel.backup.api

/**
 * 备份、导入结果回调
 */
interface BackupImpl {

    //成功消息
    fun onBackupSuccess(message: String)

    //备份失败
    fun onBackupFail(e: Exception)

}
