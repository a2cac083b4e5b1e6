/*
 * Holds a writing board's titles, body text, background color type and save flag as LiveData;
 * subclasses implement save for their data type T.
 */
package com.fenverix.desktopnote.viewmodel

import androidx.lifecycle.MutableLiveData
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.util.WidgetUtil

abstract class WriteBoardViewModel<T> : MyViewModel() {

    protected fun setFirstTitle(title: String) {
        // postValue updates asynchronously, so getFirstTitle called right after may still return
        // the old title.
        firstTitle.postValue(title)
    }

    protected fun getFirstTitle(): String? {
        return firstTitle.value
    }

    protected fun setSecondTitle(title: String) {
        secondTitle.postValue(title)
    }

    fun setText(text: String){
        this.text.postValue(text)
    }

    fun setBackgroundColorType(type: Int){
        // A type of 0 is stored as 1, so setBackgroundColorType(0) posts 1; other values pass
        // through unchanged.
        backgroundColorType.postValue(if (type == 0) 1 else type)
    }



    /**刷新小部件
     */
    fun refreshWidget() {
        // Refreshes only widgets matching the current writeBoardType, which defaults to 2.
        WidgetUtil().refreshWidgetByType(writeBoardType)
    }

    abstract fun save(text: String, type: Int)

    protected var data: T? = null

    val firstTitle = MutableLiveData<String>()  //表示在第一行

    val secondTitle = MutableLiveData<String>()  //表示在第二行

    val text = MutableLiveData<String>()  //文本信息

    val backgroundColorType = MutableLiveData<Int>()  //背景颜色

    val saveFlag = MutableLiveData<Boolean>()  //保存事件

    var writeBoardType = 2
}
