/*
 * Holds write-board editor state as LiveData fields that the setters fill with postValue. Because
 * of postValue, the setters may run off the main thread, and observers get the value later.
 * Subclasses override the empty refreshData, save, saveData and refreshWidget hooks and reach the
 * stored item through getData.
 */
package com.fenverix.desktopnote.writeboard.viewmodel

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel

abstract class WriteBoardViewModel<T> : BaseViewModel() {

    val firstTitle = MutableLiveData<String>()
    val secondTitle = MutableLiveData<String>()
    val text = MutableLiveData<String>()
    val textColor = MutableLiveData<String>()
    val textSize = MutableLiveData<Float>()
    val backgroundColor = MutableLiveData<String>()
    val saveFlag = MutableLiveData<Boolean>()

    ///0------记忆小组件，1------圆角图片小组件
    ///2------小组件替换编辑
    var writeBoardType = 2

    /// 小组件替换编辑时使用
    var isBindText = false

    val showColorTab = MutableLiveData<Boolean>()

    /// 当前标题
    var currentFirstTitle = ""

    /**
     * setData sets this item publicly, but only subclasses can read it, through getData, and null
     * is allowed.
     */
    private var data: T? = null

    protected fun getData(): T? = data

    fun setData(data: T?) {
        this.data = data
    }

    /**
     * The two overloads differ only in whether the id is a Long or a String.
     */
    open fun refreshData(elementId: Long, templatePath: String) {

    }

    open fun refreshData(widgetItemId:String,templatePath: String) {

    }

    open fun save(text:String,type:Int){}

    open fun saveData(text: String, color: String,justSave:Boolean=false) {

    }

    open fun refreshWidget() {
    }

    /**
     * currentFirstTitle is assigned at once, while firstTitle changes only when the posted value
     * is delivered, so currentFirstTitle gives the new title right after this call.
     */
    fun setFirstTitle(title:String){
        firstTitle.postValue(title)
        currentFirstTitle = title
    }

    fun setSecondTitle(title: String) {
        secondTitle.postValue(title)
    }

    fun setText(text: String) {
        this.text.postValue(text)
    }

    fun setBackgroundColor(backgroundColor: String) {
        this.backgroundColor.postValue(backgroundColor)
    }

    fun setColorTabVisible(showColorTab:Boolean){
        this.showColorTab.postValue(showColorTab)
    }
}
