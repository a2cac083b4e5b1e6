/*
 * Gives the screen three background jobs that report back through LiveData or posted messages. The
 * first checks for an app update and publishes whether one exists. The second imports templates by
 * reading JSON from content URIs, parsing each with Gson and saving it. The third refreshes the
 * cloud settings and publishes the cached copy.
 */
package com.fenverix.desktopnote.main.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.card.model.Template
import app.clouddb.CloudDbQueryHelper
import app.helper.FileUtil
import app.helper.GsonUtil
import app.helper.logDebug
import app.media.TemplateHelper
import app.update.UpdateAppHelper
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.libmodel.clouddb.bean.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MeViewModel : BaseViewModel() {
    private val repository by lazy {
        UpdateAppHelper()
    }
    val settingsLiveData = MutableLiveData<Settings>()

    val updateLiveData = MutableLiveData<Boolean>()

    /**
     * Posts true when checkUpdate returns any non-null result and false when it returns null;
     * exceptions are not caught inside this coroutine.
     */
    fun checkUpdateApp() {
        viewModelScope.launch(Dispatchers.IO) {
            updateLiveData.postValue(repository.checkUpdate() != null)
        }
    }

    /**
     * URIs are handled in order, and the first one that cannot be opened or read stops the import
     * with a failure message. Templates saved from earlier URIs stay saved. A parse or save
     * exception goes to the error lambda instead. An empty list posts the success message at once.
     */
    fun importTemplate(uriList: List<Uri>) {
        execute({
            uriList.forEach {
                val inputStream = FileUtil.openUriStream(it)
                if (inputStream == null) {
                    postMessage("导入失败：文件内容不符合要求")
                    return@execute
                }

                val string = FileUtil.readStreamAsString(inputStream)
                if (string==null) {
                    postMessage("导入失败：文件内容不符合要求")
                    return@execute
                }
                val template = GsonUtil.getGson().fromJson(string, Template::class.java)
                TemplateHelper.saveTemplate(template)
                inputStream.close()
            }
            postMessage("导入成功 前往组件库查看使用")
        }, {
            it.printStackTrace()
            it.message?.logDebug("导入失败")
            postMessage("导入失败：文件内容不符合要求")
        })
    }

    /**
     * Observers always get a value: the cached settings after a successful query, or a default
     * Settings when any exception occurs.
     */
    fun loadTips() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                CloudDbQueryHelper.querySettings()
                settingsLiveData.postValue(CloudDbQueryHelper.getCachedSettings())
            } catch (e: Exception) {
                e.printStackTrace()
                e.message?.logDebug("拉取tips出错")
                settingsLiveData.postValue(Settings())
            }
        }
    }
}
