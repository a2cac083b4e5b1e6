/*
 * Exposes the lab screen's template list, editor paths and guide link as LiveData filled by
 * background work. Template changes run through the inherited execute and reload the list
 * afterward, so observers see the new state.
 */
package com.fenverix.desktopnote.lab.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.FileUtil
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.template.model.TemplateInfo
import com.fenverix.libmodel.bmob.BmobQueryHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LabViewModel : BaseViewModel() {

    private val _template = MutableLiveData<List<TemplateInfo>>()
    val templateList: LiveData<List<TemplateInfo>> = _template
    val openEditPath = MutableLiveData<String>() //打开编辑页面路径
    val addEditPath = MutableLiveData<String>() //新增编辑页面路径
    val helpUrl = MutableLiveData<String>() // 新手指南跳转链接

    fun loadHelpUrl() {
        viewModelScope.launch(Dispatchers.IO){
            try {
                val helpInfo = BmobQueryHelper.queryHelpUrl()
                // An empty result, a null first entry or a null link all fall back to the fixed
                // default. The catch below does the same, so helpUrl always receives a value.
                val url = if (helpInfo.isEmpty()){
                    "https://www.baidu.com/"
                } else {
                    helpInfo[0]?.helpUrl ?: "https://www.baidu.com/"
                }
                helpUrl.postValue(url)
            } catch (e: Exception){
                helpUrl.postValue("https://www.baidu.com/")
            }
        }
    }

    fun loadTemplate() {
        execute({
            // A null result becomes an empty list.
            val list = TemplateHelper.loadTemplateInfo()
            //过滤基础样式的模板
            _template.postValue(list?.filter { !it.isBaseWidget } ?: listOf())
        }, { })
    }

    fun addTemplate() {
        execute({
            addEditPath.postValue(TemplateHelper.addTemplate())
        }, { })
    }

    fun deleteTemplate(path: String) {
        execute({
            FileUtil.deleteFile(path)
            setTips("删除成功")
            // Reloading after the delete drops the removed template from the posted list.
            loadTemplate()
        }, { })
    }

    fun copyTemplate(path: String) {
        execute({
            TemplateHelper.copyTemplate(path)
            loadTemplate()
        }, { })
    }

    /**
     * Reassigning the current value makes LiveData notify observers again. Setting value directly
     * requires the main thread.
     */
    override fun refreshData() {
        //重新分发当前数据
        _template.value = _template.value
    }

}
