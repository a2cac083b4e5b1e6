/*
 * View model for editing one class-table cell. refreshData loads the record by id on the IO
 * dispatcher, copies its section, week, text and background colour into the base-class fields, and
 * keeps the record in data. saveData writes the edited values back into that same object and
 * updates the repository. It reports success or failure through saveFlag. refreshWidget then
 * broadcasts an update for the class-table template path.
 */
package com.fenverix.desktopnote.classtable

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.logE
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.writeboard.viewmodel.WriteBoardViewModel
import com.fenverix.libmodel.model.ClassTable
import com.fenverix.libmodel.repository.ClassTableRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClassTableWriteTableModel: WriteBoardViewModel<ClassTable>(){

    companion object {
        const val TAG = "ClassTableWriteTableModel测试"
    }

    override fun refreshData(id:Int) {
        super.refreshData(id)
        viewModelScope.launch(Dispatchers.IO){
            // If no table has this id, the coroutine ends quietly and the fields keep what the
            // base refresh set.
            val classTable = ClassTableRepository.loadTableById(id) ?: return@launch
            fistTitle = classTable.section
            secondTitle = classTable.week
            text = classTable.text
            backgroundColor = classTable.backgroundColor
            data = classTable
        }
    }

    override fun saveData(text:String,color:String,justSave:Boolean){
        Log.d(TAG, "save: ")
        // The record is set only by the refreshData coroutine, so saveData must run after that
        // load completes or this throws.
        val classTable = data!!
        classTable.backgroundColor = color
        classTable.text = text
        // Only section takes the edited title; week stays as loaded.
        classTable.section = currentFirstTitle
        viewModelScope.launch(Dispatchers.IO) {
            try {
                ClassTableRepository.updateTable(classTable)
                // When justSave is true, neither outcome is posted, so observers of saveFlag hear
                // nothing about this save.
                if (!justSave)
                    saveFlag.postValue(true)
            } catch (e: Exception) {
                logE("保存出错 ${e.message}", "异常调试")
                if (!justSave)
                    saveFlag.postValue(false)
            }
        }
    }

    override fun refreshWidget() {
        super.refreshWidget()
        WidgetHelper.sentUpdateBroadcast(TemplateHelper.classTablePath)
    }
}
