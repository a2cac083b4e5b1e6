/*
 * Loads one timetable by id and writes edited text back to it. Each id pushed into refreshLiveData
 * is switch-mapped into a repository load, whose result becomes table. saveClass then changes that
 * loaded object in place and updates it on the IO dispatcher, reporting the outcome through
 * saveFlag.
 */
package com.fenverix.desktopnote.ui.timetable

import android.text.Editable
import android.text.Html
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.TableRepository
import com.fenverix.common.util.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TableWriteVm : MyViewModel() {
    val saveFlag = MutableLiveData<Boolean>()
    val table: LiveData<TimeTable> = Transformations.switchMap(refreshLiveData) {
        execute {
            TableRepository.loadTableById(it)
        }
    }

    fun saveClass(text: Editable) {
        // Blank content resets the table to type 0, otherwise a type-0 table becomes type 1
        if (text.toString() != "" && text.toString() != "\n\n") {
            // Every table.value access here uses !!, so this must only be called after table has
            // loaded; a null value throws.
            if (table.value!!.type == 0) {
                table.value!!.type = 1
            }
        } else {
            table.value!!.type = 0
        }
        // The editor content is stored as HTML, keeping its formatting in the saved text.
        table.value!!.text = Html.toHtml(text)
        saveClass()
    }

    private fun saveClass() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val t = table.value!!
                TableRepository.updateTable(t)
                // postValue is needed because this runs off the main thread; false is posted
                // instead when the update throws.
                saveFlag.postValue(true)
            } catch (e:Exception) {
                "保存出错 ${e.message}".logE("异常调试")
                saveFlag.postValue(false)
            }
        }
    }
}
