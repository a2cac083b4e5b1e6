/*
 * Edits one Text element from TemplateManager.elementList in place through elementItem.
 * refreshTextUI is set after color or text-source changes so observers redraw. loadElement posts
 * the value, so setters called before it lands find null and do nothing.
 */
package com.fenverix.desktopnote.text.viewmodel

import androidx.lifecycle.MutableLiveData

import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Text

class TimeEditViewModel : BaseViewModel() {
    val elementItem = MutableLiveData<Text>()
    val refreshTextUI = MutableLiveData<Boolean>()
    fun loadElement(elementId: Long?) {
        elementId ?: return
        val element: Element =
            TemplateManager.elementList.firstOrNull { it.id == elementId } ?: return
        // Throws ClassCastException if the matching element is not a Text.
        elementItem.postValue(element as Text)
    }

    fun setTextColor(color: String) {
        elementItem.value?.color = color
        // setValue here must run on the main thread.
        refreshTextUI.value = true
    }

    fun setTextSize(dp: Int) {
        elementItem.value?.size = dp
    }

    fun setDeeplink(deeplink: String) {
        elementItem.value?.actionClick = ActionClick("进入写字板", deeplink)
    }

    fun setTextType(text: Text) {
        elementItem.value?.apply {
            this.content = text.content
            this.textType = text.textType
            this.sourceType = text.sourceType
            this.isBindBackground = text.isBindBackground
        }
        setTips("设置文本源成功")
        refreshTextUI.value = true
    }

    fun getSelectPosition(): Int {
        // Maps textType to a position: 2 gives 0, 11 or 12 gives 1, 1 gives 2, and any other type
        // or a null value gives -1.
        return when (elementItem.value?.textType) {
            2 -> {
                0
            }
            12, 11 -> {
                1
            }
            1 -> {
                2
            }
            else -> {
                -1
            }
        }
    }
}
