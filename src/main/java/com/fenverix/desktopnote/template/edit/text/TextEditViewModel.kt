/*
 * Applies editing changes to card text and number elements and reports them through LiveData. The
 * two font methods download a typeface through TypefaceHelper, write its key and name into the
 * element only on success, and post the outcome to fontChanged. updateText renders the text off
 * the main thread and signals textUpdated when it is done.
 */
package com.fenverix.desktopnote.template.edit.text

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.card.model.NumWidget
import app.card.model.TextElement
import app.render.TextBitmapFactory
import app.typeface.TypefaceHelper
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.libmodel.clouddb.bean.TypeFaceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextEditViewModel : BaseViewModel() {

    /**
     * Posted true after updateText has finished fillText for the element; it is never posted false
     * here.
     */
    val textUpdated = MutableLiveData<Boolean>()

    /**
     * Receives the download result of either font method, so observers see false on failure while
     * the element keeps its old typeface.
     */
    val fontChanged = MutableLiveData<Boolean>()

    fun applyNumberFont(element: NumWidget, fragmentManager: FragmentManager, typeFaceInfo: TypeFaceInfo) {
        TypefaceHelper().downloadFont(viewModelScope, typeFaceInfo, fragmentManager) { success ->
            if (success) {
                element.typeFace = typeFaceInfo.key
                element.typeFaceName = typeFaceInfo.name
            }
            fontChanged.postValue(success)
        }
    }

    fun applyTextFont(element: TextElement, fragmentManager: FragmentManager, typeFaceInfo: TypeFaceInfo) {
        TypefaceHelper().downloadFont(viewModelScope, typeFaceInfo, fragmentManager) { success ->
            if (success) {
                element.typeFace = typeFaceInfo.key
                element.typeFaceName = typeFaceInfo.name
            }
            fontChanged.postValue(success)
        }
    }

    /**
     * Copies the number-source fields from num onto elementItem in place, then posts a message;
     * textUpdated is not signalled.
     */
    fun copyNumberStyle(elementItem: NumWidget, num: NumWidget) {
        elementItem.value = num.value
        elementItem.numType = num.numType
        elementItem.start = num.start
        elementItem.end = num.end
        elementItem.unit = num.unit
        elementItem.format = num.format

        postMessage("设置数字源成功")
    }

    fun updateText(text: TextElement) {
        viewModelScope.launch(Dispatchers.IO) {
            TextBitmapFactory().fillText(text)
            textUpdated.postValue(true)
        }
    }
}
