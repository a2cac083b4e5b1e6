/*
 * Holds the text element being edited and applies edits to that same object in place.
 * elementLiveData delivers the loaded element once; updatedLiveData tells the screen to redraw
 * after text or colour edits, because in-place changes do not re-emit the element.
 */
package com.fenverix.desktopnote.template.edit.text

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel
import model.ElementAction
import model.TextElement
import store.TemplateStore

class TimeEditViewModel : BaseViewModel() {
    val elementLiveData = MutableLiveData<TextElement>()

    val updatedLiveData = MutableLiveData<Boolean>()

    fun getStyleIndex(): Int {
        val type = elementLiveData.value?.type
        // Type 2 gives position 0, 11 or 12 gives 1, and 1 gives 2; any other type, or no element,
        // gives -1, so no item is highlighted.
        return when (type) {
            2 -> 0
            12, 11 -> 1
            1 -> 2
            else -> -1
        }
    }

    fun loadElement(elementId: Long?) {
        if (elementId == null) return
        // 从仓库中获取元素
        val element = TemplateStore.getElements().find { it.id == elementId }
            ?: return
        // 传递元素给视图
        elementLiveData.postValue(element as TextElement?)
    }

    fun attachDeeplink(deeplink: String) {
        elementLiveData.value?.action = ElementAction("进入写字板", deeplink)
    }

    fun setColor(color: String) {
        elementLiveData.value?.let {
            it.color = color
        }
        // The flag is raised even when no element is loaded.
        updatedLiveData.value = true
    }

    /**
     * Raises no update signal; the screen has already resized the preview itself.
     */
    fun setTextSize(size: Int) {
        elementLiveData.value?.let {
            it.setTextSize(size)
        }
    }

    fun updateText(text: TextElement) {
        // Only text, type, wordsSource and flag are copied into the existing element.
        elementLiveData.value?.let {
            it.text = text.text
            it.type = text.type
            it.wordsSource = text.wordsSource
            it.flag = text.flag
        }
        showToast("设置文本源成功")
        updatedLiveData.value = true
    }

}
