/*
 * Builds the app's seed data and reports when it is done. Construction initialises Bmob. initApp
 * fills one Note per day across a fixed date span. initTimeTableDb fills a weekday-by-section
 * TimeTable grid and then a marker note, and signals the result through initDbState. Both inserts
 * run on the IO dispatcher in viewModelScope, so they are cancelled if the view model is cleared.
 */
package com.fenverix.desktopnote.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.bmob.v3.Bmob
import com.fenverix.common.app.DnApplication
import com.fenverix.common.util.logD
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.model.repository.TableRepository
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainVm:BaseViewModel() {
    /**
     * Posted true only after the tables and the marker note are both inserted, and false if either
     * throws; initDb never posts to it.
     */
    val initDbState:MutableLiveData<Boolean> = MutableLiveData()

    init {
        //Bmob初始化
        Bmob.initialize(DnApplication.context, "YOUR_BMOB_APP_ID");
    }

    fun initApp() {
        //数据库初始化
        initDb()
    }

    private fun initDb() {
        val calendar = Calendar.getInstance()
        calendar.set(2020, 0, 1, 8, 0, 0)
        val start = calendar.timeInMillis
        calendar.set(2025, 11, 31, 8, 0, 0)
        val end = calendar.timeInMillis
        val weekList =
            arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val days = mutableListOf<Note>()
        // Steps 86,400,000 ms (one day) from start up to and including end; DAY_OF_WEEK runs from
        // 1 (Sunday) to 7, hence the minus one when indexing weekList.
        for (time in start..end step(86400 * 1000)) {
            calendar.timeInMillis = time
            val calendarDay = calendar.get(Calendar.DAY_OF_MONTH)
            val calendarWeek = calendar.get(Calendar.DAY_OF_WEEK)
            days.add(Note(timeInMillis = time, weekString = weekList[calendarWeek - 1], day = calendarDay))
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                NoteRepository.insertNotes(days)
            } catch (e:Exception) {
                e.message?.let { logD(it, "插入出错") }
            }
        }
    }

    fun initTimeTableDb() {
        val tableList = mutableListOf<TimeTable>()
        val weekList = arrayListOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
        val sectionList = arrayListOf("一、二节", "三、四节", "五、六节", "七、八节", "九、十节")
        // There are 35 slots, 7 weekdays × 5 sections; for example, index 9 gives weekList[2] with
        // sectionList[1].
        for (index in 0..34) {
            val week = weekList[index % 7]
            val section = sectionList[index / 7]
            tableList.run {
                add(TimeTable(weekString = week, section = section))
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                TableRepository.insertTables(tableList)
                initMarkNote()
                initDbState.postValue(true)
            } catch (e:Exception) {
                e.message?.let { logD(it, "插入出错") }
                initDbState.postValue(false)
            }
        }
    }

    private suspend fun initMarkNote() {
        //插入一条标记便签
        val markNote = Note(80000, timeInMillis = 0L, day = 80000)
        NoteRepository.insertNote(markNote)
    }
}
