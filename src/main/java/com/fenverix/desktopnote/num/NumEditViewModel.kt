/*
 * Holds the Num being edited and changes it in place, signalling the screen through refreshTextUI
 * to re-render.
 */
package com.fenverix.desktopnote.num

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Num

class NumEditViewModel : BaseViewModel() {

    val elementItem = MutableLiveData<Num>()

    val refreshTextUI = MutableLiveData<Boolean>()

    fun loadElement(elementId: Long?) {
        if (elementId == null) {
            return
        }
        val find: Element? = TemplateManager.elementList.find { it.id == elementId }
        find?.let {
            // Posted asynchronously; the cast throws ClassCastException if the matched element is
            // not a Num.
            elementItem.postValue(it as Num)
        }

    }

    fun setTextColor(color: String) {
        elementItem.value?.color = color
        refreshTextUI.value = true
    }

    /**
     * No refresh is raised, since the screen already resizes its preview while the selector moves.
     */
    fun setTextSize(dp: Int) {
        elementItem.value?.size = dp.toFloat()
    }

    fun setTextType(num: Num) {
        elementItem.value?.apply {
            value = num.value
            numType = num.numType
            start = num.start
            end = num.end
            unit = num.unit
            format = num.format
        }
        setTips("设置文本源成功")
        refreshTextUI.value = true
    }

    /**
     * numType 1 or 2 maps to 0, 5 to 1, and 3 or 4 to 2; any other type, including 7, or a missing
     * element gives -1.
     */
    fun getSelectPosition(): Int {
        val numType = elementItem.value?.numType
        return when (numType) {
            2, 1 -> {
                0
            }
            5 -> {
                1
            }
            3, 4 -> {
                2
            }
            else -> -1
        }
    }
}
