/*
 * A base ViewModel that runs work on the IO dispatcher within viewModelScope, so the work is
 * cancelled when the model is cleared. It also exposes an integer value and a read-only message
 * stream as LiveData. The lambda execute returns its result through a LiveData. The suspend
 * execute returns nothing and reports failures only through its callbacks.
 */
package com.fenverix.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.helper.logMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {


    private val messageSource = MutableLiveData<String>()
    private val message: LiveData<String> = messageSource
    private val value = MutableLiveData<Int>()

    fun <T> execute(block: () -> T): LiveData<T> {
        // The builder starts running the block when the returned LiveData gets an active observer
        // and emits the result once.
        return liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
            emit(block())//直接更新数据
        }
    }

    fun <T> execute(
        block: suspend () -> T, //耗时操作
        errorBlock: (Exception) -> Unit = {}, //异常处理
        finallyBlock: () -> Unit = {} //最终处理
    ) {
        // errorBlock and finallyBlock also run on the IO thread, so they must not touch views
        // directly.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                errorBlock(e)
            } finally {
                finallyBlock()
            }
        }
    }


    fun getValueLiveData() = value
    fun getMessageLiveData() = message

    open fun refresh() {
        // Reassigns the current value so observers are notified again, even when it has not
        // changed.
        value.value = value.value
    }

    open fun setValue(newValue: Int) {
        value.value = newValue
    }

    fun postMessage(text: String?) {
        // postValue can be called from any thread, unlike setValue, which must run on the main
        // thread.
        messageSource.postValue(text)
    }

    public override fun onCleared() {
        logMessage(this.javaClass.name + ".clear()")
        super.onCleared()
    }
}
