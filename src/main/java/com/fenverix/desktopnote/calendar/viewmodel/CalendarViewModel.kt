/*
 * Holds the state for the calendar screen: the selected year, month and day, the month's notes and
 * keyword search results, published through LiveData. updateSelectDate sets the selection and its
 * year-month label, then refreshNoteList either searches by keyword into searchResult or loads the
 * selected month's range into calendarNoteList. Both loads run through execute, with a tip set on
 * failure. Construction fixes today's month, day and this month's range, and loadTemplate
 * refreshes itemHeight from the calendar template.
 */
package com.fenverix.desktopnote.calendar.viewmodel

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.repository.CalendarRepository
import com.fenverix.libmodel.template.model.CalendarInfo
import java.util.Calendar
import java.util.regex.Pattern

class CalendarViewModel : BaseViewModel() {

    /**
     * With no calendar template, itemHeight keeps its value; otherwise the extra widget data is
     * turned to JSON and read back as CalendarInfo.
     */
    private fun loadTemplate() {
        TemplateHelper.getCalendar()?.let {
            val json = JsonUtil.toJson(it.extraWidget)
            val calendarInfo = JsonUtil.getJson().fromJson(json, CalendarInfo::class.java)
            itemHeight = SizeUtil.dp2px(calendarInfo.itemHeight)
        }
    }

    var selectDate = IntArray(0)
    var selectYm = MutableLiveData<String>()
    var today = 1

    val calendarNoteList = MutableLiveData<List<CalendarNote>>()
    private var edTime: Long = 0
    private var stTime: Long = 0
    var itemHeight = SizeUtil.dp2px(180f)

    val searchResult = MutableLiveData<List<CalendarNote>>()
    var keyWords = ""
    var todayMonth = 0

    var thisMonStTime = 0L
    var thisMonEdTime = 0L

    /**
     * Must stay below the property declarations: updateSelectDate reads keyWords and writes
     * selectYm, and properties and init blocks run in the order written.
     */
    init {
        updateSelectDate(TimeUtil.getDateByMs(System.currentTimeMillis()))

        // 记录今天
        todayMonth = selectDate[1]
        today = selectDate[2]!!
        // getStEdTime reads the selectDate just set, so this range covers the current month.
        thisMonStTime = getStEdTime()[0]
        thisMonEdTime = getStEdTime()[1]

        loadTemplate()
    }

    fun refreshNoteList() {
        if (keyWords.isNotEmpty()) {
            searchCalendar(keyWords)
        } else {
            val stEdTime = getStEdTime()
            stTime = stEdTime[0]
            edTime = stEdTime[1]
            loadNoteList()
        }
    }

    private fun loadNoteList() {
        execute({
            // 重新加载模板，获取最新的条目高度
            loadTemplate()
            val list = CalendarRepository.loadCalendarByTime(stTime, edTime, isToDayNoteShow = true)
            calendarNoteList.postValue(list)
        }, {
            setTips("加载便贴失败")
            it.printStackTrace()
        })
    }


    fun updateSelectDate(ms: Long) {
        updateSelectDate(TimeUtil.getDateByMs(ms))
    }

    /**
     * date holds year, 1-based month and day; months below 10 get a leading zero, so month 3 gives
     * year-03. Setting LiveData value directly means callers must be on the main thread.
     */
    fun updateSelectDate(date: IntArray) {
        selectDate = date
        var ym: String = if (selectDate[1]!! < 10) "0" + selectDate[1] else selectDate[1]!!.toString()
        selectYm.value = "${selectDate[0]}-$ym"
        refreshNoteList()
    }



    /**
     * Results go to searchResult rather than calendarNoteList, and no time range is passed to the
     * repository.
     */
    private fun searchCalendar(keyWords: String) {
        // Pattern & Matcher Extraction
        var type = keyWords.replace(Regex("<[^>]*>"), "").trim()
        val newcontent = keyWords
        // Greedy match: only the text from the first "&#" through the last ";" is used as the
        // search term. If nothing matches, the keyword's text, its HTML tags taken off, is searched.
        val pattern = Pattern.compile("&#.*;")
        val patternMatcher = pattern.matcher(newcontent)
        // Only the first match is used; the loop breaks after it.
        while (patternMatcher.find()) {
            type = patternMatcher.group(0)
            break
        }

        execute({
            val list = CalendarRepository.loadCalendarByKeyWord(type)
            searchResult.postValue(list)
        }, {
            setTips("查找便贴失败")
        })
    }


    fun getDateRound(): LongArray {
        val startDate = Calendar.getInstance()
        startDate.set(2020, 0, 1, 8, 0, 0)
        val startDateInMills = startDate.timeInMillis

        // endDate is the same instance as startDate; this works because the start millis were read
        // before it changes.
        val endDate = startDate
        endDate.set(2025, 11, 31, 8, 0, 0)
        val endDateInMills = endDate.timeInMillis

        return longArrayOf(startDateInMills, endDateInMills)
    }

    /**
     * Spans the selected month from 08:00 on its first day to 08:00 on its last day, widened by
     * one second on each side; in a 30-day month the end falls on the 30th.
     */
    private fun getStEdTime(): LongArray {
        var year = selectDate[0]!!
        var month = selectDate[1]!!

        val startDate = Calendar.getInstance()
        startDate.set(year, month - 1, 1, 8, 0, 0)
        val startDateInMills = startDate.timeInMillis

        val endDate = startDate
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endDateInMills = endDate.timeInMillis

        // 向左向右扩大一秒
        return longArrayOf(startDateInMills - 1000, endDateInMills + 1000)
    }

    /**
     * One exact colour string is swapped for a ColorUtil colour with alpha 50; any other string
     * goes to Color.parseColor, which throws on a malformed value.
     */
    fun getBgColor(color: String): Int {
        if (color == "#1A000000") {
            return ColorUtil.setColorAlpha("#2196F3", 50)
        }
        return Color.parseColor(color)
    }

    fun getCorner(): Float = 40f

}
