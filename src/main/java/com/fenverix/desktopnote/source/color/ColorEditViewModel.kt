/*
 * Holds the color list in LiveData, with a placeholder "add" entry at index 0 ahead of the colors
 * from ColorUtils. Add, update and remove change the list in place and then assign it again to
 * notify observers. saveColor stores every entry except the first and reports the outcome through
 * saveResult.
 */
package com.fenverix.desktopnote.source.color

import androidx.lifecycle.MutableLiveData
import app.helper.ColorUtils
import com.fenverix.common.viewmodel.BaseViewModel

class ColorEditViewModel : BaseViewModel() {

    val colorList = MutableLiveData<MutableList<String>>()

    val saveResult = MutableLiveData<Boolean>()

    fun addColor(text: String) {
        if (!isValidColor(text)) {
            postMessage("颜色码不合法")
            return
        }
        postMessage("添加成功")
        // Index 1 places the new color right after the add entry, ahead of the existing colors.
        colorList.value?.add(1, text)
        // Assigning the same list object again makes observers fire after the change made in
        // place.
        colorList.value = colorList.value
    }

    /**
     * For example, "#1a2B3c" passes: it starts with '#', has length 7 and six hex characters.
     * "#FFF" fails on length, and "#GG0000" fails on 'G'.
     */
    fun isValidColor(it: String): Boolean {
        return it.startsWith("#") && it.length == 7 && it.substring(1).all { char ->
            char in 'A'..'F' || char in 'a'..'f' || char in '0'..'9'
        }
    }

    fun removeColor(index: Int) {
        colorList.value?.let {
            // The size includes the add entry. With 11 entries one removal is allowed, and with 10
            // entries it is refused.
            if (it.size <= 10) {
                postMessage("至少保持有10种颜色")
                return
            }
            postMessage("删除成功")
            it.removeAt(index)
            colorList.value = colorList.value
        }

    }

    fun loadColorList() {
        execute(::loadColorListImpl, {})
    }

    private fun loadColorListImpl() {
        // The first entry stands for the "add" item
        val list = mutableListOf<String>()
        list.add("#FFFFFF")
        list.addAll(ColorUtils.getColorList())
        // postValue can be called from any thread, unlike assigning value.
        colorList.postValue(list)
    }

    fun saveColor() {
        // The second lambda posts false. The success path posts true in saveColorImpl. Either one
        // reaches the activity's handleSaveResult.
        execute(::saveColorImpl, {
            saveResult.postValue(false)
        })
    }

    private fun saveColorImpl() {
        colorList.value?.let {
            // Save without the "add" entry, leaving the live list as it is
            ColorUtils.saveColorList(it.drop(1))
        }
        saveResult.postValue(true)
    }

    fun updateColor(index: Int, unit: String) {
        if (!isValidColor(unit)) {
            postMessage("颜色码不合法")
            return
        }
        postMessage("更新成功")
        colorList.value?.set(index, unit)
        colorList.value = colorList.value
    }
}
