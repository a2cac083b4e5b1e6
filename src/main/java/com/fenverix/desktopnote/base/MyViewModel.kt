/*
 * Subclasses may override refreshData, which must be called on the main thread because it sets the
 * LiveData value directly.
 */
package com.fenverix.desktopnote.base

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel

/**
 * View model whose data reloads whenever refreshLiveData gets a value (an id, or the last one
 * again for a plain reload).
 */
open class MyViewModel : BaseViewModel() {

    val refreshLiveData = MutableLiveData<Int>()

    /**
     * When no value has been sent yet, the default is 0.
     */
    open fun refreshData(value: Int = refreshLiveData.value ?: 0) {
        refreshLiveData.value = value
    }
}
