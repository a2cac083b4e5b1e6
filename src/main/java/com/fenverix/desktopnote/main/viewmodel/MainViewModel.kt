/*
 * Drives app updates and error reporting from the main screen. checkUpdateApp posts the check
 * result to updateInfo after a 500 ms pause. startUpdate streams download percentages into
 * progress and installs the APK once 100 arrives. cancelUpdate clears the updater's cache and
 * posts 100, so observers see the progress as finished. reportError uploads the local database
 * after the same pause.
 */
package com.fenverix.desktopnote.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.clouddb.ReportHelper
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.update.UpdateAppHelper

class MainViewModel : BaseViewModel() {

    /**
     * 更新信息
     */
    val updateInfo = MutableLiveData<String>()

    /**
     * 更新下载进度
     */
    val progress = MutableLiveData<Int>()

    private val updater: UpdateAppHelper by lazy { UpdateAppHelper() }

    fun checkUpdateApp() {
        viewModelScope.launch(Dispatchers.IO) {
            // 查询时停一会儿
            delay(500)
            updateInfo.postValue(updater.checkUpdate())
        }
    }

    fun reportError(){
        viewModelScope.launch(Dispatchers.IO){
            delay(500)
            ReportHelper.uploadLocalDbToCloud()
        }
    }

    fun cancelUpdate() {
        updater.clearCache()
        progress.postValue(100)
    }

    fun startUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            updater.downloadApk { p ->
                progress.postValue(p)
                if (p == 100) updater.installApk()
            }
        }
    }
}
