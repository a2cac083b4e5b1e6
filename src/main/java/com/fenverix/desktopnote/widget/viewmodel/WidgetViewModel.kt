/*
 * Splits the loaded templates into base widgets and all other templates, then publishes each group
 * through its own LiveData field for observers.
 */
package com.fenverix.desktopnote.widget.viewmodel

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.template.model.TemplateInfo

class WidgetViewModel : BaseViewModel() {
    val baseWidgetInfoList = MutableLiveData<List<TemplateInfo>>()
    val templateInfoList = MutableLiveData<List<TemplateInfo>>()


    fun loadBaseWidgetFile() {
        execute({
            val baseWidgets = mutableListOf<TemplateInfo>()
            val otherWidgets = mutableListOf<TemplateInfo>()
            // A null result skips the loop, so both LiveData fields still receive empty lists.
            TemplateHelper.loadTemplateInfo()?.forEach {
                if (it.isBaseWidget) baseWidgets.add(it) else otherWidgets.add(it)
            }
            baseWidgetInfoList.postValue(baseWidgets)
            templateInfoList.postValue(otherWidgets)
        }, {})
    }
}
