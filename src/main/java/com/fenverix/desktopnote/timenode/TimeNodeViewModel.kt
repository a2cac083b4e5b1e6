/*
 * Holds the time-node list for one template: it loads the list on a background thread, keeps it in
 * itemList and, after every add, remove, rename or retime, writes the whole list back into the
 * template and sends a widget update broadcast. Edits change the list in place and then reassign
 * it, which is what notifies observers.
 */
package com.fenverix.desktopnote.timenode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.template.model.Template
import com.fenverix.libmodel.template.model.TimeNode
import com.fenverix.libmodel.template.model.TimeNodeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimeNodeViewModel : BaseViewModel(){
    /**
     * Null until loadTemplate finishes, and saveTemplate does nothing while it is null, so edits
     * made before loading completes are not saved.
     */
    private var template: Template? = null
    val itemList = MutableLiveData<MutableList<TimeNode>>()

    fun loadTemplate(){
        viewModelScope.launch(Dispatchers.IO) {
            template = TemplateHelper.getTimeNode()
            // With no extra widget data, itemList stays unset, and the add, edit and remove calls
            // then find a null list and change nothing in it.
            template?.extraWidget?:return@launch
            // extraWidget is serialized to JSON and parsed again so that whatever object it holds
            // becomes a TimeNodeInfo.
            val timeNodeNoteInfo=JsonUtil.json.fromJson(JsonUtil.toJson(template?.extraWidget!!), TimeNodeInfo::class.java)
            timeNodeNoteInfo.nodeList.let {
                if (it.size > 1)
                    it.sortBy { node -> node.time }
            }
            // postValue is used because this runs on an IO thread.
            itemList.postValue(timeNodeNoteInfo.nodeList)
        }
    }

    fun addNote(){
        // A time of 0 marks a node with no date yet.
        val newNode = TimeNode("",0L)
        itemList.value?.add(newNode)
        // Reassigning the same list is what makes LiveData notify observers, and setting value
        // must happen on the main thread.
        itemList.value=itemList.value
        saveTemplate()
    }

    fun removeNote(position:Int){
        itemList.value?.removeAt(position)
        itemList.value=itemList.value
        saveTemplate()
    }


    fun editName(name:String,position: Int){
        itemList.value?.get(position)?.name=name
        saveTemplate()
    }


    fun editTime(time: Long,position: Int){
        itemList.value?.get(position)?.time=time
        itemList.value?.let {
            if (it.size > 1)
                // Re-sorting keeps list positions in date order, so an edited node can move to
                // another index.
                it.sortBy { node -> node.time }
        }
        itemList.value=itemList.value
        saveTemplate()
    }

    private fun saveTemplate(){
        viewModelScope.launch(Dispatchers.IO) {
            if (template==null) return@launch
            // Each save replaces the stored node data with the entire current list.
            template!!.extraWidget= TimeNodeInfo(itemList.value?: mutableListOf())
            TemplateHelper.saveTemplate(template!!)
            WidgetHelper.sentUpdateBroadcast(template!!.path)
        }
    }
}
