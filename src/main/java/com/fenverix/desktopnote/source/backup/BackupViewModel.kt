/*
 * Runs local and cloud backup and restore for the UI. A numeric mode picks the local or cloud
 * path, and each path passes this view model to BackupManager as its callback inside an IO
 * coroutine. The callback's message, or a fixed failure text, is posted to result for observers.
 * Account fields are read from BackupAccountRepository once, when the view model is built.
 */
package com.fenverix.desktopnote.source.backup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import lib.shine.common.util.LogUtil
import lib.shine.note.backup.BackupManager
import lib.shine.note.backup.callback.BackupCallback
import lib.shine.note.repository.BackupAccountRepository
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupViewModel : BaseViewModel(), BackupCallback {

    val account = BackupAccountRepository()

    // The setters only persist the new value; the loaded value stays as it was.
    var userName: String = account.account
        set(name) {
            account.account = name
        }
    var password: String = account.password
        set(pas) {
            account.password = pas
        }
    var url: String = account.url
        set(url) {
            account.url = url
        }

    val result = MutableLiveData<String>()

    /**
     * Mode 0 selects local and 1 selects cloud. Any other value only logs, so no result is ever
     * posted for it.
     */
    fun backupData(mode: Int) {
        LogUtil.d("backupData:$mode", "backup_cloud")
        when (mode) {
            0 -> backupLocal()
            1 -> backupCloud()
        }
    }

    fun backupCloud() {
        LogUtil.d("backupCloud", "backup_cloud")
        // viewModelScope cancels this job when the view model is cleared, and Dispatchers.IO keeps
        // the backup work off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            BackupManager.backupCloud(this@BackupViewModel)
        }
    }

    fun backupLocal() {
        viewModelScope.launch(Dispatchers.IO) {
            BackupManager.backupLocal(this@BackupViewModel)
        }
    }

    fun restoreData(mode: Int) {
        when (mode) {
            0 -> restoreLocal()
            1 -> restoreCloud()
        }
    }

    fun restoreCloud() {
        viewModelScope.launch(Dispatchers.IO) {
            BackupManager.restoreCloud(this@BackupViewModel)
        }
    }

    fun restoreLocal() {
        viewModelScope.launch(Dispatchers.IO) {
            BackupManager.restoreLocal(this@BackupViewModel)
        }
    }

    /**
     * The callback may arrive on a background thread, so postValue is used. Two posts in quick
     * succession can collapse into one delivery.
     */
    override fun onBackupSuccess(message: String) {
        LogUtil.d("onBackupSuccess", "backup_cloud")
        result.postValue(message)
    }

    override fun onBackupFail(e: Exception) {
        LogUtil.w("onBackupFail", "backup_cloud")
        e.message?.let { LogUtil.w(it, "BackupViewModel") }
        // The user always sees the same text, whatever the exception; its message only goes to the
        // log.
        result.postValue("操作出现了一点问题")
    }
}
