/*
 * Holds the note screen's month selection and loads that month's notes. refreshNoteList turns the
 * selected "yyyy-MM" into a millisecond range stored in stTime and ensTime, then re-emits the
 * refresh LiveData. That makes noteList rerun the repository query, which reads those two fields.
 */
package com.fenverix.desktopnote.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.model.bean.Note
import com.fenverix.desktopnote.model.repository.NoteRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.util.TimeUtil
import java.util.Calendar

class NoteVm: MyViewModel() {
    private var stTime: Long = 0
    private var ensTime: Long = 0
    private val timeUtil = TimeUtil()
    var column: Int = SettingRepository.column
    var selectYm: MutableLiveData<String> = MutableLiveData()
    val ymList: MutableLiveData<List<String>> = MutableLiveData()
    var today: Int = 1
    var todayYm: String
    /**
     * switchMap runs a new query on each refresh emission, so the range fields must be set before
     * the refresh is triggered.
     */
    val noteList: LiveData<List<Note>> = getRefreshLiveData().switchMap {
        execute {
            NoteRepository.loadNoteByTime(stTime, ensTime)
        }
    }
    init {
        val today = timeUtil.getDataByMs(System.currentTimeMillis())
        // The date string must start "yyyy-MM-dd": characters 0–7 give the month key and 8–10 give
        // the day.
        todayYm = today.substring(0, 7)
        selectYm.value = todayYm
        this.today = today.substring(8, 10).toInt()
        val list = ArrayList<String>()
        // Builds 72 keys from "2020-01" to "2025-12", with months zero-padded.
        for (i in 2020..2025){
            for (j in 1..12){
                list.add(i.toString() + "-" + if(j<10) "0$j" else "$j")
            }
        }
        ymList.value = list
    }

    fun refreshNoteList(){
        val year = selectYm.value!!.substring(0, 4).toInt()
        val month = selectYm.value!!.substring(5, 7).toInt()
        // Time range covers the selected month, padded by one second on each side
        val cal = Calendar.getInstance()
        // For "2024-02", the range starts at Feb 1 07:59:59. After the day is set to 29, the hour
        // stays 8, so it ends at Feb 29 08:00:01.
        cal.set(year, month - 1, 1, 8, 0, 0)
        stTime = cal.timeInMillis - 1000
        cal.set(
            Calendar.DAY_OF_MONTH,
            cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        )
        ensTime = cal.timeInMillis + 1000
        // Re-assigning the same value re-emits it, which triggers the switchMap.
        getRefreshLiveData().value = getRefreshLiveData().value
    }

    fun saveColumn(column: Int){
        this.column = column
        // Keeps the in-memory value and the stored setting the same.
        SettingRepository.column = column
    }
}
