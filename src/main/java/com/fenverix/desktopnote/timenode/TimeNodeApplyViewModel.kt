/*
 * Holds one time-node template, sets the day-count type on its time node widgets and writes it
 * back on a background thread. Call setTimeNodeType before saveTemplate, since changes live only
 * in memory until saved.
 */
package com.fenverix.desktopnote.timenode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.DwTemplateHelper
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.model.Template
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimeNodeApplyViewModel : BaseViewModel() {
    /**
     * Fetched once on first use, so every later call edits and saves the same object.
     */
    private val template: Template by lazy {
        DwTemplateHelper.getTimeNote()
    }
    val saveFlag = MutableLiveData<Boolean>()

    fun setTimeNodeType(type: Int) {
        template.widgets.forEach {
            // widget type 119 is the time node widget
            if(it.widgetType == 119) {
                it.timeNode.countDayType = type
            }
        }
    }

    /**
     * Posts true once the write returns, whether or not setTimeNodeType was called.
     */
    fun saveTemplate() {
        viewModelScope.launch(Dispatchers.IO) {
            TemplateHelper.saveTemplate(template)
            saveFlag.postValue(true)
        }
    }
}
