/*
 * Saves a chosen widget template on the IO dispatcher and reports the result through saveFlag:
 * false at once when no template is given, true once TemplateHelper.saveTemplate returns.
 */
package com.fenverix.desktopnote.calendar.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.template.model.Template
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalendarSelectViewModel : BaseViewModel() {
    val saveFlag = MutableLiveData<Boolean>()

    fun saveTemplate(template: Template?) {
        if (template == null) {
            // This branch sets the value synchronously on the calling thread, while the IO
            // coroutine below must use postValue.
            saveFlag.value = false
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            TemplateHelper.saveTemplate(template)
            saveFlag.postValue(true)
        }
    }

}
