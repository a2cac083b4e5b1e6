/*
 * Holds the editable color list for the edit screen and checks each change before applying it.
 * loadColorList and saveColor run through BaseViewModel.execute with ColorUtil and post their
 * results to colorList and saveFlag. Edits change the list in place, then reassign it to colorList
 * so that observers redraw. Rejected input is reported through setTips.
 */
package com.fenverix.desktopnote.color

import androidx.lifecycle.MutableLiveData

import com.fenverix.common.util.ColorUtil
import com.fenverix.common.viewmodel.BaseViewModel

class ColorEditViewModel : BaseViewModel() {
    val colorList = MutableLiveData<MutableList<String>>()
    val saveFlag = MutableLiveData<Boolean>()

    fun loadColorList() = execute({
        colorList.postValue(ColorUtil.loadColorList().toMutableList())
    }, {

    })

    /**
     * 修改指定位置的颜色
     *
     * @param position
     * @param color    必须为标准RGB十六进制颜色码
     */
    fun updateColor(position: Int, color: String) {
        if (!checkColor(color)) {
            setTips("颜色码不合法")
            return
        }
        colorList.value?.set(position, color)
        // Setting the same instance again is what notifies observers, because the in-place set
        // alone does not; setValue must run on the main thread.
        colorList.value = colorList.value
    }

    fun deleteColor(position: Int) {
        if (colorList.value == null) {
            return
        }
        // Deletion is refused at ten or fewer, so this method never takes the list below ten: 11
        // becomes 10, but 10 stays 10.
        if (colorList.value!!.size <= 10) {
            setTips("至少保持有10种颜色")
            return
        }
        colorList.value?.removeAt(position)
        colorList.value = colorList.value
    }

    fun addColor(color: String) {
        if (!checkColor(color)) {
            setTips("颜色码不合法")
            return
        }
        colorList.value?.add(color)
        colorList.value = colorList.value
    }

    private fun checkColor(color: String): Boolean {
        // Accepts only '#' followed by exactly six hex digits in either case: "#1a2B3c" passes,
        // while "#fff" and "#ffffff00" fail.
        if (!color.startsWith("#") || color.length != 7) {
            return false
        }
        for (index in 1 until color.length) {
            val ch = color[index]
            if (ch !in 'A'..'F' && ch !in 'a'..'f' && ch !in '0'..'9') {
                return false
            }
        }
        return true
    }

    fun saveColor() = execute(
        {
            // With no list loaded, nothing is written but true is still posted.
            colorList.value?.let { ColorUtil.saveColor(it) }
            saveFlag.postValue(true)
        },
        {
            // When this second block runs, false is posted; the screen shows it as a failed save
            // and still exits.
            saveFlag.postValue(false)
        }
    )
}
