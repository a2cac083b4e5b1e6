/*
 * Manages the template list screen: it creates, duplicates and deletes template files, then
 * reloads the list so observers of templates see the change. loadTemplate runs on the IO
 * dispatcher and marks each template that a widget uses before posting the list. Deleting a
 * template also redraws every widget recorded against that path. If the help address query throws,
 * a fixed address is posted instead.
 */
package com.fenverix.desktopnote.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.clouddb.CloudDbQueryHelper
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import app.helper.FileUtil
import app.helper.logInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import template.TemplateInfo
import app.widget6.WidgetManager

class LabViewModel : BaseViewModel() {

    // 模板列表
    private val mutableTemplates = MutableLiveData<List<TemplateInfo>>()
    val templates: LiveData<List<TemplateInfo>> = mutableTemplates

    // 添加模板的结果信息
    val addTemplateResult = MutableLiveData<String>()
    // 帮助地址
    val helpUrl = MutableLiveData<String>()

    // 添加模板
    fun addTemplate(){
        execute({
            logInfo("addTemplate", "LabViewModel_log")
            // The returned string goes straight to addTemplateResult. Unlike copy and delete, the
            // list is not reloaded here.
            val result = TemplateHelper.createDefaultTemplateFile()
            addTemplateResult.postValue(result)
        }, {
            logInfo("添加模板失败: ${it.message}", "LabViewModel_log")
        })
    }

    // 复制模板
    fun copyTemplate(path: String){
        execute({
            TemplateHelper.duplicateTemplateFile(path)
            // 复制后，更新界面
            loadTemplate()
        }){
            // 失败时不需要做任何事情
        }
    }

    // 删除模板
    fun deleteTemplate(path: String){
        execute({
            // 删除模板文件
            FileUtil.deleteByPath(path)
            // The message is posted before the list reload and widget refresh below, so a later
            // failure does not withdraw it.
            postMessage("删除成功")
            // 删除后，更新列表
            loadTemplate()
            // 删除后，更新使用该模板文件的便签
            val widgetManager = WidgetManager(DwApplication.context)
            // The lookup uses the deleted path, so these widgets now point at a missing file and
            // are redrawn. An empty result skips the loop.
            val ids = WidgetInfoRepository.getWidgetIdsByPath(path)
            for (id in ids) {
                widgetManager.updateWidget(id)

            }
        }){
            // 失败时不需要做任何事情
        }
    }

    // 加载模板列表
    fun loadTemplate(){
        // 加载到当前界面
        viewModelScope.launch(Dispatchers.IO) {
            // 异步加载，然后通知界面
            var templateList = TemplateHelper.loadTemplateInfos()
            // A null result becomes an empty list, so observers still receive a value.
            if(null == templateList){
                templateList = listOf<TemplateInfo>()
            }
            // 标记每个模板是否正被便签使用
            for(info in templateList){
                // isApplying becomes true only when at least one widget is stored with this exact
                // path.
                info.isApplying = WidgetInfoRepository.hasWidgetAtPath(info.path)
            }
            mutableTemplates.postValue(templateList)
        }
    }

    // 加载使用教程帮助地址
    fun loadHelpUrl(){
        viewModelScope.launch(Dispatchers.IO) {
            try {
                helpUrl.postValue(CloudDbQueryHelper.instance.helpUrl)
            } catch (e: Exception) {
                // Any exception from the query falls back to this fixed address.
                helpUrl.postValue("https://www.baidu.com/")
            }
        }
    }

    companion object
}
