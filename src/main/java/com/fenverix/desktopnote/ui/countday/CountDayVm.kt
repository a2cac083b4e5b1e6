/*
 * Edits and stores count days: loadDay fetches a record, or builds a blank one and switches on
 * create mode. saveDay copies the form's name and background into dayBean, then inserts or updates
 * the record on the IO dispatcher. Results reach the UI through the posted saveFlag, deleteFlag
 * and refreshLiveData values. Most methods dereference dayBean.value with !!, so dayBean must
 * already hold a day or they throw.
 */
package com.fenverix.desktopnote.ui.countday

import androidx.lifecycle.viewModelScope
import com.fenverix.desktopnote.model.bean.CountDay
import com.fenverix.desktopnote.model.repository.CountDayRepository
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountDayVm: DayViewModel<CountDay>() {
    override fun loadDay(id: Int): CountDay {
        var day = CountDayRepository.loadCountDayById(id)
        // A missing record means a new day, and create mode makes saveDay insert rather than
        // update.
        if (day == null) {
            setCreate(true)
            day = CountDay(id, "", 0L, 4, -1)
        }
        return day
    }

    override fun updateField() {
        val targetTime = dayBean.value!!.targetTime
        val name = dayBean.value!!.name
        updateField(targetTime, name, dayBean.value!!.colorType)
    }

    override fun saveDay() {
        // A time of 0 becomes today at 00:00:01, because set's last argument is the second.
        // getCountDay counts from that same instant, so a fresh day shows 0 remaining.
        if (dayBean.value!!.targetTime == 0L) {
            val calendar = Calendar.getInstance()
            calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE], 0, 0] = 1
            dayBean.value!!.targetTime = calendar.timeInMillis
        }
        dayBean.value!!.name = name.value!!
        dayBean.value!!.colorType = backgroundType.value!!
        // saveFlag is posted only after the insert or update has finished.
        viewModelScope.launch(Dispatchers.IO) {
            if (isCreate()) {
                CountDayRepository.insertCountDay(dayBean.value!!)
            } else {
                CountDayRepository.updateCountDay(dayBean.value!!)
            }
            saveFlag.postValue(true)
        }
    }

    override fun setLayoutId(layoutId: Int) {
        dayBean.value!!.layoutId = layoutId
    }

    override fun updateDayBeanTime(time: Long) {
        dayBean.value?.targetTime = time
    }

    override fun getTime(): Long {
        return dayBean.value!!.targetTime
    }

    override fun loadHistoryData(): List<CountDay> {
        return CountDayRepository.loadAllCountDays()
    }

    override fun updateDay(position: Int, appWidgetId: Int) {
        // Rebinds a history entry to a widget by overwriting its id with the widget id, which is
        // the key the widget later loads by. Re-posting refreshLiveData's own value makes its
        // observers run again.
        val day = dayBeans.value!![position]
        day.id = appWidgetId
        viewModelScope.launch(Dispatchers.IO) {
            CountDayRepository.updateCountDay(day)
            refreshLiveData.postValue(refreshLiveData.value)
        }
    }

    override fun deleteDay(position: Int) {
        val day = dayBeans.value!![position]
        viewModelScope.launch(Dispatchers.IO) {
            CountDayRepository.deleteDataById(day.id)
            deleteFlag.postValue(true)
            loadHistoryDay()
        }
        // This check runs at once on the calling thread. It compares the deleted id with the id
        // refreshLiveData currently holds.
        if (day.id == refreshLiveData.value) {
            refreshData()
        }
    }

    override fun getLayoutId(): Int {
        return dayBean.value!!.layoutId
    }


}
