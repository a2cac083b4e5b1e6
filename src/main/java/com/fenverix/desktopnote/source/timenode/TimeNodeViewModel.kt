/*
 * Keeps the editable list of time nodes in LiveData and saves it after each edit. loadTemplate
 * reads the stored ClassDao on an IO coroutine, sorts it and posts its list. addNode,
 * updateNodeTime and removeNode change that same list in place and then assign it back so
 * observers hear of the change. Every edit, renameNode included, ends with saveTemplate, which
 * writes the list and then refreshes widgets.
 */
package com.fenverix.desktopnote.source.timenode

import a2.CalendarDao
import a2.ClassDao
import a2.ObjectTypeChecker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import app.widget6.WidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.WidgetInfoRepository
import app.media.TemplateHelper

class TimeNodeViewModel : BaseViewModel() {

    /**
     * Stays null until loadTemplate posts a list, so edits before that do nothing and saveTemplate
     * returns early.
     */
    val nodes =  MutableLiveData<MutableList<CalendarDao>>()

    fun addNode() {
        // A new node has an empty name and time 0, which the fragment shows as a "set time"
        // prompt.
        nodes.value?.add(CalendarDao("", 0))
        // Changing the list in place does not notify observers, so the same list is assigned again
        // to trigger them.
        nodes.value = nodes.value
        saveTemplate()
    }

    fun renameNode(name: String, index: Int) {
        // The value is not reassigned here, so observers are not notified and the caller must
        // update its own view.
        nodes.value?.get(index)?.name = name
        saveTemplate()
    }

    fun updateNodeTime(time: Long, index: Int) {
        nodes.value?.get(index)?.time = time
        if (nodes.value?.size ?: 0 > 1)
        // Sorts by time, oldest first, so times [5, 0, 3] become [0, 3, 5] and unset nodes come
        // first. The edited node's index can change after sorting.
        nodes.value?.sortWith { node1, node2 -> compareValues(node1.time, node2.time)}
        nodes.value = nodes.value
        saveTemplate()
    }

    fun loadTemplate() {
        viewModelScope.launch(Dispatchers.IO) {
            // If nothing is stored, a new ClassDao is used in its place.
            val dao = ObjectTypeChecker.load() ?: ClassDao()
            if (dao.list.size > 1)
                dao.list.sortWith { node1, node2 -> compareValues(node1.time, node2.time)}
            // postValue is used because this runs on an IO thread.
            nodes.postValue(dao.list)
        }
    }

    fun removeNode(index: Int) {
        nodes.value?.removeAt(index)
        nodes.value = nodes.value
        saveTemplate()
    }

    fun saveTemplate() {
        val list = nodes.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Persists the current list, once one has been loaded, before widgets
            // are refreshed so they read the saved data.
            ObjectTypeChecker.save(ClassDao(list))
            val widgetManager = WidgetManager(DwApplication.context)
            // Refresh every widget whose template contains a time-node element (source type 12)
            TemplateHelper.loadAllTemplates()?.filter { template ->
                template.elements.any { it.sourceType == 12 }
            }?.forEach { template ->
                WidgetInfoRepository.getWidgetIdsByPath(template.savePath).forEach { widgetId ->
                    widgetManager.refreshWidget(
                        widgetId,
                        false
                    )
                }
            }

        }
    }
}
