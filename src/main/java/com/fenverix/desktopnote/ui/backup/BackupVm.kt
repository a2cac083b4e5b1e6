/*
 * Holds backup credentials and starts local, cloud or protected-data backup and restore jobs,
 * reporting each outcome as a string in message. name, pas and url are read from SettingRepository
 * once, when the view model is built. Each job runs on the IO dispatcher inside viewModelScope,
 * and BackupRepository reports back through the BackupImpl callbacks with this view model as
 * listener, so results are sent with postValue rather than setValue.
 */
package com.fenverix.desktopnote.ui.backup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.logD
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.model.file.BackupLocal
import com.fenverix.desktopnote.model.repository.BackupRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupVm : BaseViewModel(), BackupImpl {
    private val settingRepo =
        SettingRepository()
    /**
     * These values are copies taken at construction; the save methods write only to the repository
     * and leave these fields unchanged.
     */
    var name = settingRepo.name
    var pas = settingRepo.pas
    var url = settingRepo.url
    val message = MutableLiveData<String>()

    fun saveName(name: String) {
        settingRepo.name = name
    }

    fun savePas(pas: String) {
        settingRepo.pas = pas
    }

    fun saveUrl(url: String) {
        settingRepo.url = url
    }

    // 0: local, 1: cloud
    fun backupData(type: Int) {
        // Any type other than 0 or 1 does nothing, whereas restoreData treats every other value as
        // a protected-data restore.
        when (type) {
            0 -> {
                backupLocal()
            }
            1 -> {
                backupCloud()
            }
            else -> {
            }
        }
    }

    // 0: local, 1: cloud, anything else: protected data
    fun restoreData(type: Int) {
        when (type) {
            0 -> {
                restoreLocal()
            }
            1 -> {
                restoreCloud()
            }
            else -> {
                restoreProtect()
            }
        }
    }

    private fun restoreProtect() {
        // The coroutine belongs to viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            if (BackupLocal.restoreProtect()) message.postValue("恢复保护数据成功。")
            else message.postValue("恢复保护数据失败。")
        }
    }

    private fun backupLocal() {
        viewModelScope.launch(Dispatchers.IO) {
            // Passing this view model lets the repository call onBackupSuccess or onBackupFail
            // when it finishes.
            BackupRepository.backupLocal(this@BackupVm)
        }
    }

    private fun restoreLocal() {
        viewModelScope.launch(Dispatchers.IO) {
            BackupRepository.restoreLocal(this@BackupVm)
        }
    }

    private fun backupCloud() {
        viewModelScope.launch(Dispatchers.IO) {
            BackupRepository.backupCloud(this@BackupVm)
        }
    }

    private fun restoreCloud() {
        viewModelScope.launch(Dispatchers.IO) {
            BackupRepository.restoreCloud(this@BackupVm)
        }
    }

    override fun onBackupSuccess(str: String) {
        message.postValue(str)
    }

    override fun onBackupFail(e: Exception) {
        // If the exception has no message, nothing is logged and null is posted.
        e.message?.logD()
        message.postValue(e.message)
    }
}
