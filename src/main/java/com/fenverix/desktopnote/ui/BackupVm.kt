/*
 * Holds the backup screen's settings and runs backups and restores. Name, pas and url are read
 * from SettingRepository once, when the model is created, and the save methods write back to the
 * repository. backupData and restoreData choose cloud or local storage by type. They launch the
 * matching BackupRepository call on the IO dispatcher and pass this model as its BackupImpl, whose
 * callbacks post the outcome to message.
 */
package com.fenverix.desktopnote.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenverix.desktopnote.base.BackupImpl
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.repository.BackupRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.util.logD

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupVm: MyViewModel(), BackupImpl {

    private val settingRepo = SettingRepository()
    /**
     * These are read only at construction; the save methods below update the repository, not these
     * fields.
     */
    var name = settingRepo.getName()
    var pas = settingRepo.pas
    var url = settingRepo.getUrl()
    val message = MutableLiveData<String>()

    fun saveName(name: String) {
        settingRepo.setName(name)
    }
    fun savePas(pas: String) {
        settingRepo.pas = pas
    }
    fun saveUrl(url: String) {
        settingRepo.setUrl(url)
    }

    /**
     * Type 1 selects cloud, and any other value, including 0, selects local.
     */
    fun backupData(type: Int) {
        when(type) {
            1 -> backupCloud()
            else -> backupLocal()
        }
    }

    fun restoreData(type: Int) {
        when(type) {
            1 -> restoreCloud()
            else -> restoreLocal()
        }
    }

    private fun backupLocal() = viewModelScope.launch(Dispatchers.IO) {
        BackupRepository.backupLocal(this@BackupVm)
    }

    private fun restoreLocal() = viewModelScope.launch(Dispatchers.IO) {
        BackupRepository.restoreLocal(this@BackupVm)
    }

    private fun backupCloud() = viewModelScope.launch(Dispatchers.IO) {
        BackupRepository.backupCloud(this@BackupVm)
    }

    private fun restoreCloud() = viewModelScope.launch(Dispatchers.IO) {
        BackupRepository.restoreCloud(this@BackupVm)
    }

    /**
     * postValue is used because this callback can run off the main thread, and observers get the
     * string on the main thread.
     */
    override fun onBackupSuccess(str: String) {
        message.postValue(str)
    }

    override fun onBackupFail(e: Exception) {
        e.message?.let { logD(it) }
        message.postValue(e.message)
    }
}
