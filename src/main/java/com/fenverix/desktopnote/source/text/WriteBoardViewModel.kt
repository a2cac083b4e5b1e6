/*
 * Holds one write board's state as LiveData that WriteBoardActivity observes, leaving loading,
 * binding and saving to subclasses through T and the open hooks. Setters use postValue, so
 * observers get values later on the main thread, while the title is also mirrored in a plain field
 * that getTitle reads.
 */
package com.fenverix.desktopnote.source.text

import androidx.lifecycle.MutableLiveData

import com.fenverix.common.viewmodel.BaseViewModel

abstract class WriteBoardViewModel<T>() : BaseViewModel() {

    var data: T? = null

    var ready = false

    /**
     * 当前书写板关联的App Widget ID
     */
    var appWidgetId = 0

    /**
     * 标题的LiveData用于更新UI
     */
    val titleLive = MutableLiveData<String>()

    /**
     * 副标题的LiveData，用于更新UI
     */
    val secondTitleLive = MutableLiveData<String>()

    /**
     * 内容的LiveData，用于更新UI
     */
    val contentLive = MutableLiveData<String>()

    /**
     * 文字颜色的LiveData，用于更新UI
     */
    val textColorLive = MutableLiveData<String>()

    /**
     * 文字大小的LiveData，用于更新UI
     */
    val textSizeLive = MutableLiveData<Float>()

    /**
     * 背景颜色的LiveData，用于更新UI
     */
    val backgroundColorLive = MutableLiveData<String>()

    /**
     * 保存结果的LiveData
     */
    val saveResultLive = MutableLiveData<Boolean>()

    /**
     * 颜色选择按钮是否可见的LiveData
     */
    val colorButtonVisibleLive = MutableLiveData<Boolean>()

    /**
     * 当前的标题
     */
    private var currentTitle: String = ""

    /**
     * @return 获取标题
     */
    fun getTitle(): String = currentTitle

    /**
     * 设置标题
     * @param title 标题
     */
    fun setTitle(title: String){
        // Also records the title in the field, so getTitle returns it at once, before observers
        // run.
        titleLive.postValue(title)
        currentTitle = title
    }

    /**
     * 设置副标题
     * @param title 副标题
     */
    fun setSecondTitle(title: String){
        secondTitleLive.postValue(title)
    }

    /**
     * 设置内容
     * @param content 内容
     */
    fun setContent(content: String){
        contentLive.postValue(content)
    }

    /**
     * @return true 返回准备好了，可以进行下一步的操作
     */
    fun isReady(): Boolean{
        return ready
    }

    /**
     * Base version does nothing, as does save; subclasses must override both to bind or store
     * anything.
     */
    open fun bindElement(id: Int,element: Long){

    }

    fun setColor(color: String){
        backgroundColorLive.postValue(color)
    }

    open fun save(content: String,bgColor: String,needFinish: Boolean){}

    fun setColorButtonVisible(visible: Boolean) {
        colorButtonVisibleLive.postValue(visible)
    }

    /**
     * Updates only the field, without posting; the activity calls this from the title's text
     * watcher, and posting would push the text back into that field.
     */
    fun setCurrentTitle(title: String) {
        currentTitle = title
    }

}
