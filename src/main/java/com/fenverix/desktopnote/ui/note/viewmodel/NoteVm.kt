/*
 * Holds the notes screen's state: the selected date and its year-month text, the month's notes
 * loaded from NoteRepository, the saved column count and the update check. Month bounds come from
 * dayAt8, so a month runs from just before its first day's note to just after its last day's.
 * today and the current month's bounds are fixed when the view model is created and do not follow
 * later date changes.
 */
package com.fenverix.desktopnote.ui.note.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.network.bmob.BmobUtil
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.util.BackgroundUtil
import com.fenverix.desktopnote.util.TimeUtil
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Notes of the selected month (one note per day, stamped at 08:00), the chosen column count and
 * the update check of the notes screen.
 */
class NoteVm : MyViewModel() {
    var column = SettingRepository.getColumn()
    val corner = 20f
    /** [year, month (1 to 12), day] */
    var selectDate = IntArray(3)
    val selectYm = MutableLiveData<String>()
    val today: Int
    val thisMonStTime: Long
    val thisMonEdTime: Long
    /** The days the date picker offers: 2020-01-01 to 2025-12-31, the days the notes exist for. */
    val dateRound = longArrayOf(dayAt8(2020, 1, 1), dayAt8(2025, 12, 31))
    val noteList = MutableLiveData<List<Note>>()
    val tips = MutableLiveData<String>()
    val needUpdateApk = MutableLiveData<Boolean>()
    var newVersionTips = ""

    /**
     * Runs after every property above it, so selectYm already exists when updateSelectDate writes
     * it; with init placed above selectYm, that field would still be null here.
     */
    init {
        updateSelectDate(System.currentTimeMillis())
        today = selectDate[2]
        monthRange(selectDate).let { thisMonStTime = it[0]; thisMonEdTime = it[1] }
    }

    fun updateSelectDate(ms: Long) = updateSelectDate(TimeUtil.getDateByMs(ms))

    fun updateSelectDate(date: IntArray) {
        selectDate = date
        // setValue has to run on the main thread. Month 3 is padded to 03 after the year and a
        // dash.
        selectYm.value = "%d-%02d".format(date[0], date[1])
    }

    fun refreshNoteList() {
        val (st, ed) = monthRange(selectDate).toList()
        // The first block posts the loaded notes; the second posts the failure tip.
        execute({ noteList.postValue(NoteRepository.loadNoteByTime(st, ed)) }, {
            tips.postValue("加载便签失败")
        })
    }

    fun saveColumn(column: Int) {
        this.column = column
        SettingRepository.setColumn(column)
    }

    fun getBgColor(type: Int) = BackgroundUtil.getBgColor(type)

    fun openCount() = BmobUtil.openCount()

    fun updateApkCheck() {
        viewModelScope.launch(Dispatchers.IO) {
            BmobUtil.updateApkCheck()?.let {
                // The tips are stored before the flag is posted, so an observer of needUpdateApk
                // can read them.
                newVersionTips = it.tips
                needUpdateApk.postValue(true)
            }
        }
    }

    /** The month of date, from its first day's note to its last day's, one second wider each way. */
    private fun monthRange(date: IntArray): LongArray {
        // Calendar months count from 0, hence month - 1. getActualMaximum gives the month's last
        // day, such as 29 for a leap-year February.
        val cal = Calendar.getInstance().apply { set(date[0], date[1] - 1, 1) }
        return longArrayOf(dayAt8(date[0], date[1], 1) - 1000,
            dayAt8(date[0], date[1], cal.getActualMaximum(Calendar.DAY_OF_MONTH)) + 1000)
    }

    private fun dayAt8(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { set(year, month - 1, day, 8, 0, 0) }.timeInMillis
}
