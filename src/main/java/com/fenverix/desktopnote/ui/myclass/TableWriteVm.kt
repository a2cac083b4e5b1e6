/*
 * Edits one timetable cell: refreshData loads it by id on the IO dispatcher, fills the editor's
 * titles, text and colour, and keeps it in data. save then writes the edited entry back and
 * reports the outcome through saveFlag.
 */
package com.fenverix.desktopnote.ui.myclass

import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.logE
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.TableRepository
import com.fenverix.desktopnote.viewmodel.WriteBoardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TableWriteVm: WriteBoardViewModel<TimeTable>() {

    override fun refreshData(id:Int) {
        super.refreshData(id)
        viewModelScope.launch(Dispatchers.IO){
            val t = TableRepository.loadTableById(id)
            setFirstTitle(t.classOrder)
            setSecondTitle(t.week)
            setText(t.text)
            setBackgroundColorType(t.type)
            data = t
        }
    }

    override fun save(text: String, type: Int) {
        // Requires refreshData to have finished, since data is set only there; the first title
        // becomes classOrder, or empty when null.
        data!!.apply {
            this.type = type
            this.text = text
            this.classOrder = getFirstTitle()?:""
        }.run {
            viewModelScope.launch(Dispatchers.IO){
                try {
                    TableRepository.updateTable(this@run)
                    saveFlag.postValue(true)
                }catch (e:Exception){
                    logE("保存出错 "+e.message,"异常调试")
                    saveFlag.postValue(false)
                }
            }
        }
    }
}
