/*
 * Holds the ProgressBar element being edited, looked up by id in TemplateManager.elementList, and
 * lets an editor change its type, colors, total and items. Every setter mutates the ProgressBar
 * held in elementItem in place, then calls refreshData to notify observers. Until the value posted
 * by loadElement has been delivered, elementItem is empty and the setters do nothing. updateValue
 * fills maxValue or item values from system use time or from Num elements, depending on
 * progressType.
 */
package com.fenverix.desktopnote.progressbar

import androidx.lifecycle.MutableLiveData
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.ProgressBar
import com.fenverix.libmodel.template.model.ProgressItem

class ProgressViewModel : BaseViewModel() {
    val elementItem = MutableLiveData<ProgressBar>()

    fun loadElement(elementId:Long){
        if (elementId==0L) return
        val element = TemplateManager.elementList.find { it.id==elementId } ?: return
        // The id must belong to a ProgressBar; any other element type makes this cast throw
        // ClassCastException.
        val element1 = element as ProgressBar
        elementItem.postValue(element1)

    }

    fun setItemColor(position:Int,color:String){
        // position must be a valid index into valueList, or get throws.
        val item = elementItem.value?.valueList?.get(position)
        item?.color = color
        refreshData()
    }

    fun setProgressType(type:Int){
        // Changing to a different type empties valueList; reselecting the current type keeps its
        // items.
        if (elementItem.value?.progressType != type){
            elementItem.value?.valueList?.clear()
        }
        elementItem.value?.progressType = type
        refreshData()
    }

    fun setItemValue(position: Int,value:Float){
        val item = elementItem.value?.valueList?.get(position)
        item?.value = value
        refreshData()
    }

    fun addItem(progressItem: ProgressItem){
        elementItem.value?.valueList?.add(progressItem)
        refreshData()
    }

    fun removeItem(position: Int){
        elementItem.value?.valueList?.removeAt(position)
        refreshData()
    }

    fun setBgColor(color:String){
        elementItem.value?.bgColor = color
        refreshData()
    }

    fun setTotalValue(value:Float){
        elementItem.value?.maxValue = value
        refreshData()
    }

    fun setProgressDrawableType(type:Int){
        elementItem.value?.drawableType = type
        refreshData()
    }

    override fun refreshData() {
        // Reassigning the same instance still notifies observers, since setValue dispatches on
        // every call; setValue must run on the main thread, so these setters must be called from
        // it.
        elementItem.value = elementItem.value
    }

    /**
     * Returns all Num elements of the template in elementList order.
     */
    fun getTextData(): List<Num>{
        val list:MutableList<Num> = mutableListOf()
        TemplateManager.elementList.forEach {
            if (it is Num){
                list.add(it)
            }
        }
        return list
    }

    fun updateValue(progressBar: ProgressBar) {
        val type = progressBar.progressType
        // Type 1 uses the total use time from SystemInfoHelper as the maximum.
        if (type == 1){
            progressBar.maxValue = SystemInfoHelper.getTotalUseTime()
        }else{
            // Leaving type 1 resets maxValue to 100 only if it still equals that use time; any
            // other total is kept.
            if (progressBar.maxValue == SystemInfoHelper.getTotalUseTime()){
                progressBar.maxValue = 100f
            }
            if (progressBar.progressType == 3){
                progressBar.valueList.forEach {
                    // For type 3, each item's extra holds the id of a Num element, and the item's
                    // value becomes that Num's current text as a float.
                    it.value = getProgressItemValueById(it.extra.toLong())
                }
            }

        }
    }

    /**
     * Returns 0 when no Num has this id; if several match, the last wins. toFloat throws
     * NumberFormatException when the text is not numeric.
     */
    private fun getProgressItemValueById(numId:Long): Float{
        var value = 0f
        TemplateManager.elementList.forEach {
            if (it.id == numId && it is Num){
                value = NumBuilder().getTextContent(it).toFloat()
            }
        }
        return value
    }

    /**
     * Maps progressType to a list position: type 2 to 0, type 1 to 1, type 3 to 2, and anything
     * else or no element to -1.
     */
    fun getSelectPosition():Int{
        val type = elementItem.value?.progressType
        return if (type != null && type==2){
            0
        }else if(type != null && type==1){
            1
        }else if (type != null && type==3){
            2
        }else{
            -1
        }
    }
}
