/*
 * Base view model for a day-count widget editor, generic over the stored record type T, which
 * subclasses load, save and time-stamp. It turns a target time into LiveData text for the screen:
 * the date string, the signed whole-day count and the name. widgetType sets both the sign of the
 * count and which pair of layouts is offered. dayBean reloads a record whenever refreshLiveData
 * emits an id. The history list is loaded in the background.
 */
package com.fenverix.desktopnote.ui.countday

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.base.MyViewModel
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.util.TimeUtil
import java.util.Calendar
import kotlin.math.round

abstract class DayViewModel<T> : MyViewModel() {

    protected abstract fun loadHistoryData(): List<T>
    protected abstract fun getTime(): Long
    protected abstract fun updateDayBeanTime(time: Long)

    abstract fun loadDay(id: Int): T
    abstract fun saveDay()
    abstract fun updateDay(position: Int, appWidgetId: Int)
    abstract fun deleteDay(position: Int)
    abstract fun updateField()


    /**
     * Starts at 4, the same value widgetType starts at.
     */
    val backgroundType: MutableLiveData<Int> = MutableLiveData(4)
    /**
     * Read by getCountDay and getLayoutList, so set it before computing the day count or asking
     * for layouts.
     */
    private var widgetType: Int = 4
    /**
     * Holds the target as "yyyy-MM-dd", or an empty string when no target is set.
     */
    val targetDate: MutableLiveData<String> = MutableLiveData("")
    /**
     * Holds the day count as text, for example "3".
     */
    val day: MutableLiveData<String> = MutableLiveData("0")
    val name: MutableLiveData<String> = MutableLiveData()
    val deleteFlag: MutableLiveData<Boolean> = MutableLiveData()
    abstract fun getLayoutId(): Int
    abstract fun setLayoutId(layoutId: Int)
    val dayBeans = MutableLiveData<List<T>>()

    /**
     * Each id emitted by refreshLiveData runs the subclass's loadDay inside execute, and the
     * resulting record is exposed here.
     */
    public val dayBean: LiveData<T> = refreshLiveData.switchMap {
        execute {
            loadDay(it)
        }
    }
    val saveFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val timeUtil: TimeUtil = TimeUtil


    fun getWidgetType(): Int {
        return widgetType
    }

    fun setWidgetType(widgetType: Int) {
        this.widgetType = widgetType
    }

    fun setBackgroundColorType(type: Int) {
        backgroundType.value = type
    }

    /**
     * Uses setValue for the date, the count and the name, so those three need the main thread;
     * backgroundType uses postValue and can arrive a frame later. A targetTime of 0 clears the
     * date, and getCountDay then gives "0".
     */
    protected fun updateField(targetTime: Long, name: String, colorType: Int) {



        if (targetTime != 0L) {
            val dataByMs = timeUtil.getDataByMs(targetTime, "yyyy-MM-dd")
            targetDate.value = dataByMs
        }else{
            targetDate.value = ""
        }
        day.value = getCountDay(targetTime).toString() + ""
        this.name.value = name
        backgroundType.postValue(colorType)

    }

    /**
     * Any widgetType other than 4 gets the plus_day layouts; 4 gets the count_day layouts.
     */
    fun getLayoutList(): List<Int> {
        if (widgetType != 4) {
            return listOf(R.layout.plus_day_widget, R.layout.plus_day_widget2)
        }
        return listOf(R.layout.count_day_widget, R.layout.count_day_widget2)
    }

    fun isCreate(): Boolean {
        return isCreate
    }
    private var isCreate = false
    fun setCreate(create: Boolean) {
        isCreate = create
    }


    //获取天数
    fun getCountDay(targetTime: Long): Int {
        val targetCalendar = Calendar.getInstance()
        targetCalendar[Calendar.HOUR_OF_DAY] = 0
        targetCalendar[Calendar.MINUTE] = 0
        targetCalendar[Calendar.SECOND] = 1
        var distance: Long = 0
        if (widgetType == 4) {
            if (targetTime != 0L) {
                distance = targetTime - targetCalendar.timeInMillis
            }
        } else {
            if (targetTime != 0L) {
                distance = targetCalendar.timeInMillis - targetTime
            }
        }
        val dv = round(1.0 * distance / (60 * 60 * 24 * 1000))
        return dv.toInt()
    }

    fun setTargetTime(y: Int, m: Int, d: Int) {
        val targetCalendar = Calendar.getInstance()
        // m is a zero-based Calendar month. The time is set to 00:00:01 to match getCountDay's
        // base, so the difference comes out in whole days.
        targetCalendar[y, m, d, 0, 0] = 1
        updateDayBeanTime(targetCalendar.timeInMillis)
        day.value = getCountDay(targetCalendar.timeInMillis).toString() + ""
        targetDate.value = timeUtil.getDataByMs(targetCalendar.timeInMillis, "yyyy-MM-dd")
    }

    /**
     * Returns year, zero-based month and day, which suits setTargetTime's order. An unset time of
     * 0 falls back to the current date.
     */
    fun getYmdByTime(): IntArray {
        val targetCalendar: Calendar = Calendar.getInstance()
        val time: Long = getTime()
        targetCalendar.timeInMillis = if (time == 0L) System.currentTimeMillis() else time
        return intArrayOf(
                targetCalendar.get(Calendar.YEAR), targetCalendar.get(Calendar.MONTH),
                targetCalendar.get(Calendar.DATE)
        )
    }

    /**
     * Results are posted, so this can run off the main thread. On failure, dayBeans keeps its old
     * value and the error is only logged.
     */
    fun loadHistoryDay() {
        execute(block = {
            dayBeans.postValue(loadHistoryData())
        }, errorBlock = {
            logD("加载历史数据失败：" + it.message)
        })
    }
}
