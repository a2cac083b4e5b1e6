/*
 * Backs up and restores the app's data, either to local storage or to a WebDav server, and reports
 * the outcome through messageLiveData. The WebDav name, password and url are kept both in
 * WebDavSettings and in fields, and every backup or restore builds a fresh WebDavStorage from the
 * fields. backupData and restoreData launch their work on the IO dispatcher in viewModelScope.
 */
package com.fenverix.desktopnote.backup

import app.backup.BackupHelper
import app.backup.BackupStorage
import app.backup.LocalStorage
import app.backup.WebDavStorage
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.helper.FileUtil
import app.helper.logDebug
import app.repository.WebDavSettings
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupViewModel : BaseViewModel() {

    /**
     * Gets one success or failure text after each backupData or restoreData call. It uses
     * postValue because the work runs off the main thread.
     */
    val messageLiveData = MutableLiveData<String>()
    val preferences = WebDavSettings()
    private val tag = "BackupViewModel"
    /**
     * Read at construction; the setters below write both preferences and these fields.
     */
    private var name = preferences.getWebDavName()
    private var password = preferences.getWebDavPassword()
    private var url = preferences.getWebDavUrl()

    fun getName() = name
    fun getPassword() = password
    fun getUrl() = url

    fun setUrl(url:String){
        preferences.setWebDavUrl(url)
        this.url = url
    }

    fun setName(name:String){
        preferences.setWebDavName(name)
        this.name = name
    }

    fun setPassword(pas:String){
        preferences.setWebDavPassword(pas)
        this.password = pas
    }

    private val backupRepository: BackupHelper by lazy {
        BackupHelper()
    }

    /**
     * Built on each use from the current name, password and url. A null setting becomes an empty
     * string.
     */
    private val webDavConfig: WebDavStorage get() =
        WebDavStorage(name ?: "", password ?: "", url ?: "")

    private val localStorage: LocalStorage by lazy {
        LocalStorage()
    }

    /**
     * Zips the data with pkgZipFile and hands that path to the chosen storage. The local zip is
     * deleted only when the upload succeeds, so a failed backup leaves it on disk.
     */
    private suspend fun backup(backupService: BackupStorage): Boolean {
        val path: String = backupRepository.pkgZipFile();
        val result: Boolean = backupService.backupFile(path);
        if (result) FileUtil.instance.deleteByPath(path);
        return result;
    }

    private suspend fun restore(backupService: BackupStorage): Boolean {
        val backupName = BackupHelper.backupZipPath;
        // Both directions use the fixed path backupZipPath, so a restore fetches whatever the
        // last backup stored under that name.
        if (backupService.restoreFile(backupName)) {
            // Unzips only after restoreFile reports success, so a failed fetch leaves the current
            // data untouched.
            backupRepository.unzipFile(backupName);
            return true;
        }
        return false;
    }


    /**
     * @param  type :0 代表 本地 1 代表webDav*/
    fun backupData(type: Int){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Any type other than 0 or 1 posts the failure text. A thrown error is logged and
                // also posts the failure text.
                val isSucceed = when(type){
                    0 -> backup(localStorage)
                    1 -> backup(webDavConfig)
                    else->false
                }
                messageLiveData.postValue(if (isSucceed) "备份成功" else "备份失败")
            } catch (e: Throwable) {
                e.message?.logDebug(tag)
                messageLiveData.postValue("备份失败")
            }
        }
    }
    /**
     * Follows the same dispatch and error handling as backupData, but calls restore.
     */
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
