/*
 * Edits one ProgressBar2 held in elementItem, and setProgressBar must run before any other call
 * because the field is lateinit. Most setters change elementItem and then emit on updateState, so
 * observers redraw from the changed model. Number values come from the NumWidget elements in
 * TemplateStore.instance, rendered through NumberBuilder and parsed back to Float. refreshProgress
 * works on any bar passed in, not only elementItem.
 */
package com.fenverix.desktopnote.template.edit.progressbar

import androidx.lifecycle.MutableLiveData
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.ProgressItem
import app.helper.SystemInfoHelper
import app.render.NumberBuilder
import store.TemplateStore
import com.fenverix.common.viewmodel.BaseViewModel

class ProgressViewModel: BaseViewModel() {
    /**
     * Reading or mutating this before setProgressBar throws UninitializedPropertyAccessException.
     */
    lateinit var elementItem: ProgressBar2
    /**
     * Emissions carry no data; each one only signals that elementItem changed, and the value must
     * be set on the main thread.
     */
    val updateState = MutableLiveData<Unit>()

    override fun refresh() {
        updateState.value = Unit
    }

    fun addProgressItem(progressItem: ProgressItem){
        elementItem.valueList.add(progressItem)
        refresh()
    }

    /**
     * Scans every store element: if several share numId the last wins, and no match returns 0f;
     * the value is parsed from the formatted display text.
     */
    fun getProgressValue(numId: Long): Float {
        var value = 0f
        TemplateStore.instance.elements.forEach{
            if(it.elementId == numId && it is NumWidget){
                 value = NumberBuilder().formatText(it).toFloat()
            }
        }
        return value
    }

    /**
     * Returns a new list of the store's NumWidget elements, in store order.
     */
    fun getNumberItems(): List<NumWidget> {
        val numberItems = mutableListOf<NumWidget>()
        TemplateStore.instance.elements.forEach{
            if(it is NumWidget){
                numberItems.add(it)
            }
        }
        return numberItems
    }

    fun setProgressBar(progressBar: ProgressBar2){
        elementItem = progressBar
    }

    /**
     * index must lie within valueList, or removeAt throws.
     */
    fun removeProgressItem(index: Int){
        elementItem.valueList.removeAt(index)

        refresh()
    }

    fun setProgressColor(color: String){
        elementItem.bgColor = color
        refresh()
    }

    fun setItemColor(index: Int, color: String){
        // The ?. skips a null entry, yet refresh still fires.
        elementItem.valueList[index]?.color = color
        refresh()
    }

    fun setItemProgress(index: Int, progress: Float){
        elementItem.valueList[index]?.value = progress
        refresh()
    }

    fun setOrientation(orientation: Int){
        elementItem.orientation = orientation
        refresh()
    }

    fun setDrawableType(drawableType: Int){
        elementItem.drawableType = drawableType
        refresh()
    }

    /**
     * A different kind empties valueList, so switching from 2 to 3 drops every item; passing the
     * current kind keeps them.
     */
    fun setBarKind(kind: Int){
        if(elementItem.progressType != kind)
            elementItem.valueList.clear()

        elementItem.progressType = kind
    }

    fun setBarProgress(progress: Float){
        elementItem.maxValue = progress
        refresh()
    }

    /**
     * Type 1 sets the max to total foreground time. Otherwise, a max still equal to that time
     * resets to 100. Type 3 also reloads each item's value from the NumWidget whose id is held in
     * extra.
     */
    fun refreshProgress(progressBar: ProgressBar2){
        if(progressBar.progressType == 1){
            progressBar.maxValue = SystemInfoHelper.instance.getTotalForegroundTime().toFloat()

        }else{
            if(progressBar.maxValue == SystemInfoHelper.instance.getTotalForegroundTime().toFloat())
                progressBar.maxValue = 100f
            if(progressBar.progressType == 3){
                progressBar.valueList.forEach {
                    it.value = getProgressValue(it.extra.toLong())
                }
            }
        }

    }

}
