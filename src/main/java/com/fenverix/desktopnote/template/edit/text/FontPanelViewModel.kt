/*
 * Loads font records from the cloud database on the IO dispatcher and publishes them through
 * fontList, which the panel observes.
 */
package com.fenverix.desktopnote.template.edit.text

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.clouddb.CloudDbService
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.libmodel.clouddb.bean.TypeFaceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FontPanelViewModel : BaseViewModel() {

    val fontList = MutableLiveData<List<TypeFaceInfo>>()

    fun loadFontList() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = CloudDbService.instance.queryObject(
                TypeFaceInfo::class.java,
                NotZeroKeyFilter
            )
            // postValue is needed off the main thread; a null result becomes an empty list, so
            // observers never receive null.
            fontList.postValue(list ?: emptyList())
        }
    }
}
