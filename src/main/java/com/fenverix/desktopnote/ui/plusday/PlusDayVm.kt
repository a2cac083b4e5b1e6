/*
 * Backs the screens that create, edit and list count-up day records by filling DayViewModel's
 * hooks with PlusDayRepository calls. loadDay returns either the stored record or a blank one, and
 * in the blank case it marks the session as a creation; saveDay later reads that mark to choose
 * between insert and update. Edits are held in dayBean, and name and backgroundType are copied
 * into it just before saving. Repository writes run on Dispatchers.IO and report back through
 * saveFlag, deleteFlag or refreshLiveData.
 */
package com.fenverix.desktopnote.ui.plusday

import androidx.lifecycle.viewModelScope
import com.fenverix.desktopnote.model.bean.PlusDay
import com.fenverix.desktopnote.model.repository.PlusDayRepository
import com.fenverix.desktopnote.ui.countday.DayViewModel
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlusDayVm : DayViewModel<PlusDay>() {
    override fun loadDay(id:Int):PlusDay {
        // An unknown id gives a blank record whose start time is 0; saveDay later replaces that 0
        // with today's date.
        return PlusDayRepository.loadPlusDayById(id) ?: PlusDay(id,"", 0L, 4, -1).also {
            setCreate(true)
        }
    }

    override fun saveDay() {
        // An unset start becomes today at 00:00:01 local time, which is the same reference the
        // widget counts from, so a new record shows 0 days.
        if (dayBean.value!!.startTime == 0L) {
            val curDate = Calendar.getInstance()
            val year = curDate.get(Calendar.YEAR)
            val month = curDate.get(Calendar.MONTH)
            val day = curDate.get(Calendar.DAY_OF_MONTH)
            curDate.set(year, month, day, 0, 0, 1)
            dayBean.value!!.startTime=curDate.timeInMillis
        }
        dayBean.value!!.name = name.value!!
        dayBean.value!!.colorType = backgroundType.value!!.toInt()

        viewModelScope.launch(Dispatchers.IO) {
            if (isCreate()) {
                PlusDayRepository.insertPlusDay(dayBean.value!!)
            } else {
                PlusDayRepository.updatePlusDay(dayBean.value!!)
            }
            // postValue is needed because this runs off the main thread, and the flag is posted
            // only after the write has returned.
            saveFlag.postValue(true)
        }

    }

    override fun setLayoutId(layoutId: Int) {
        dayBean.value!!.layoutId=layoutId
    }

    override fun getLayoutId(): Int {
        return dayBean.value!!.layoutId
    }

    override fun getTime(): Long {
        return dayBean.value!!.startTime
    }

    override fun updateDayBeanTime(time: Long) {
        dayBean.value?.startTime=time
    }


    override fun loadHistoryData(): List<PlusDay> {
        return PlusDayRepository.loadAllPlusDays()
    }

    override fun updateDay(position: Int, appWidgetId: Int) {
        val day = dayBeans.value!![position]
        // The history record is re-keyed to the widget id, because the widget looks its record up
        // by appWidgetId.
        day.id = appWidgetId
        viewModelScope.launch(Dispatchers.IO) {
            PlusDayRepository.updatePlusDay(day)
            refreshLiveData.postValue(refreshLiveData.value)
        }
    }

    override fun deleteDay(position: Int) {
        val day = dayBeans.value!![position]
        viewModelScope.launch(Dispatchers.IO) {
            PlusDayRepository.deleteDataById(day.id)
            deleteFlag.postValue(true)
            loadHistoryDay()
        }
        val id = day.id
        if (refreshLiveData.value != null && id == refreshLiveData.value) {
            // the deleted day is the one currently being refreshed
            refreshData()
        }
    }

    override fun updateField() {
        val time=dayBean.value!!.startTime
        val name=dayBean.value!!.name
        updateField(time,name,dayBean.value!!.colorType)
    }
}
