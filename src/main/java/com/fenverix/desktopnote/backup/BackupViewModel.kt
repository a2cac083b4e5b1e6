package com.fenverix.desktopnote.backup

import backupdata.BackupRepository
import backupdata.BackupService
import backupdata.LocalStorage
import backupdata.WebDavBackup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.helper.FileUtil
import app.helper.logDebug
import app.repository.WebDavSettings
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupViewModel : BaseViewModel() {

    val messageLiveData = MutableLiveData<String>()
    val preferences = WebDavSettings()
    private val tag = "BackupViewModel"
    /**
     * Read once at construction; the setters below write only to preferences, never to these
     * fields.
     */
    private var name = preferences.webDavName
    private var password = preferences.webDavPassword
    private var url = preferences.webDavUrl


    fun setUrl(url:String){
        preferences.webDavUrl = url
    }

    fun setName(name:String){
        preferences.webDavName = name
    }

    fun setPassword(pas:String){
        preferences.webDavPassword = pas
    }

    private val backupRepository: BackupRepository by lazy {
        BackupRepository()
    }

    /**
     * Built on first use from name, password and url captured when this view model was created, so
     * setUrl, setName and setPassword calls made afterwards never reach this instance. A null
     * setting becomes an empty string.
     */
    private val webDavConfig: WebDavBackup by lazy {
        WebDavBackup(name ?: "", password ?: "", url ?: "")
    }

    private val localStorage: LocalStorage by lazy {
        LocalStorage()
    }

    private suspend fun backup(backupService: BackupService): Boolean {
        val path: String = backupRepository.prepareBackup();
        val result: Boolean = backupService.upload(path);
        // The prepared file is deleted only after a successful upload; on failure it stays at
        // path.
        if (result) FileUtil.instance.deleteByPath(path);
        return result;
    }

    private suspend fun restore(backupService: BackupService): Boolean {
        val backupName = BackupRepository.defaultName();
        // Both directions use the fixed name from defaultName, so a restore fetches whatever the
        // last backup stored under that name.
        if (backupService.download(backupName)) {
            backupRepository.importBackup(backupName);
            return true;
        }
        return false;
    }


    /**
     * @param  type :0 代表 本地 1 代表webDav*/
    fun backupData(type: Int){
        viewModelScope.launch(Dispatchers.IO) {
            // Any throwable, including one from prepareBackup or upload, is reported as a failed
            // backup instead of ending the coroutine.
            try {
                val isSucceed = when(type){
                    0 -> backup(localStorage)
                    1 -> backup(webDavConfig)
                    else->false
                }
                // postValue is used because this runs on an IO thread, not the main thread.
                messageLiveData.postValue(if (isSucceed) "备份成功" else "备份失败")
            } catch (e: Throwable) {
                e.message?.logDebug(tag)
                messageLiveData.postValue("备份失败")
            }
        }
    }
    fun restoreData(type:Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val isSucceed = when(type){
                    0 -> restore(localStorage)
                    1 -> restore(webDavConfig)
                    else -> false
                }
                messageLiveData.postValue(if (isSucceed) "恢复成功" else "恢复失败")
            } catch (e: Throwable) {
                e.message?.logDebug(tag)
                messageLiveData.postValue("恢复失败")
            }
        }
    }

    companion object


}
