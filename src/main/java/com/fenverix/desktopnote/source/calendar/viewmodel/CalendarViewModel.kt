/*
 * Keeps the calendar screen's selected year, month and day, and turns them into a month-grid time
 * window and a list of notes. setDate stores the date, writes a "YYYY-MM" label and calls
 * reloadNotes. reloadNotes either re-runs the keyword search or stores computeViewRange's window
 * in rangeStart/rangeEnd, and loadNoteList then fetches that window on the IO dispatcher. Results
 * reach observers through postValue on notes or searchResults. Because init calls setDate,
 * building the model already starts a load.
 */
package com.fenverix.desktopnote.source.calendar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.viewmodel.BaseViewModel
import datetime.DateUtils
import app.helper.ColorUtils
import app.helper.DisplayHelper
import app.helper.logInfo
import java.util.Calendar
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.data.model.CalendarItem
import app.repository.CalendarNoteRepository

class CalendarViewModel : BaseViewModel() {

    val dateText = MutableLiveData<String>()

    var date = intArrayOf()//年、月、日
        private set

    private var rangeStart = 0L
    private var rangeEnd = 0L

    /**
     * 日期格式化
     * @param date 年、月、日的数组,仅仅以[0]年，[1]月，[2]日为主
     */
    fun setDate(date: IntArray) {
        this.date = date
        var monthStr = if (this.date[1] < 10)
            "0${this.date[1]}"
        else this.date[1].toString()

        // The month is zero-padded, so [2024, 3, 5] gives "2024-03".
        dateText.value = "${this.date[0]}-$monthStr"
        reloadNotes()
    }

    var month = 0
    var day = 1

    /**
     * Written by computeViewRange: [0] is the month's first day at 07:00 and [1] is the start of
     * the following month.
     */
    var timeRange = longArrayOf(0, 0)

    val notes = MutableLiveData<List<CalendarItem>>()

    var monthStart = 0L
    var monthEnd = 0L

    fun parseColor(color: String): Int {
        return if (color == "#1A000000")
            0
        else ColorUtils.parseColor(color, 40)
    }

    fun getDefaultRange(): LongArray {
        // 创建默认的Calendar对象
        val defaultCalendar = Calendar.getInstance()
        // 设置默认的年、月、日时间为 2020-01-01
        defaultCalendar.set(2020, Calendar.JANUARY, 1, 8, 0, 0)

        // 获取默认时间对应的时间戳
        val defaultDate1 = defaultCalendar.timeInMillis

        // 设置默认的年、月、日时间为 2025-12-31
        defaultCalendar.set(2025, Calendar.DECEMBER, 31, 8, 0, 0)

        // 获取新的默认时间对应的时间戳
        val defaultDate2 = defaultCalendar.timeInMillis

        // date1 对应的时间戳在数组中的索引为0，date2 对应的时间戳在数组中的索引为1
        return longArrayOf(defaultDate1, defaultDate2)
    }

    /**
     * 根据月份，计算该月月历的显示的开始时间和结束时间
     *
     * @return 月历显示的开始时间和结束时间
     */
    fun computeViewRange(): LongArray {
        val y = date[0]
        val m = date[1]
        logInfo("$m", "getStEdTime")
        val c = Calendar.getInstance()
        // This indexed set calls Calendar.set(year, month, day, hour, minute, second). date holds
        // a 1-based month but Calendar counts months from 0, hence m - 1.
        c[y, m - 1, 1, 7, 0] = 0
        // Days back to the grid's leading Sunday. A month starting on Wednesday has DAY_OF_WEEK 4,
        // so week is 3 and st is the Sunday three days earlier.
        val week = c[Calendar.DAY_OF_WEEK] - 1
        timeRange[0] = c.timeInMillis//月份的开始时间
        val st = c.timeInMillis - week * 3600000 * 24
        c[y, m - 1, c.getActualMaximum(Calendar.DATE), 8, 0] = 0
        // Days forward to the grid's closing Saturday. A month ending on Friday gives 7 - 6 = 1.
        val week2 = 7 - c[Calendar.DAY_OF_WEEK]
        val ed = c.timeInMillis + week2 * 3600000 * 24 + 1000L
        // For December, month index 12 rolls over to January of the next year under Calendar's
        // lenient default.
        c[y, m, 1, 0, 0] = 0
        timeRange[1] = c.timeInMillis
        return longArrayOf(st - 1000L, ed)
    }

    fun loadNoteList() {
        logInfo("loadNoteList1 ${viewModelScope.isActive}", tag = "CalendarPage")
        viewModelScope.launch(Dispatchers.IO) {
            val value = CalendarNoteRepository.getInRange(rangeStart, rangeEnd, true)
            logInfo("loadNoteList2", tag = "CalendarPage")
            notes.postValue(value)
        }
    }

    //内容更新，通知刷新界面
    fun reloadNotes() {
        // While keyword is non-empty, date changes re-run the search instead of loading the month.
        if (keyword.length > 0) {
            searchCalendar(keyword)
        } else {
            val range = computeViewRange()
            rangeStart = range[0]
            rangeEnd = range[1]
            loadNoteList()
        }
    }

    val cardHeight = DisplayHelper.dpToPx(130f + 50f)

    val searchResults = MutableLiveData<List<CalendarItem>>()
    var keyword = ""

    init {
        // Placed after keyword, timeRange and notes are initialized, because setDate reaches
        // reloadNotes, which reads them.
        setDate(DateUtils.dateParts(System.currentTimeMillis()))
        month = date[1]
        day = date[2]

        with(DateUtils) { Calendar.getInstance().monthBounds() }.apply {
            monthStart = this[0]
            monthEnd = this[1]
        }
    }

    fun searchCalendar(key: String) {
        // Only the first match of the pattern is used; if none is found the search runs with the
        // key's text, its HTML tags taken off.
        var keyword = key.replace(Regex("<[^>]*>"), "").trim()
        // The pattern is greedy, so it spans from the first "&#" to the last ";" in the raw key,
        // tags included.
        val pattern = java.util.regex.Pattern.compile("&#.*;")
        val matcher = pattern.matcher(key)
        if (matcher.find()) {
            keyword = matcher.group(0)
        }
        execute({
            val value = CalendarNoteRepository.search(keyword)
            searchResults.postValue(value)
        }, {
            postMessage("查找便贴失败")
        })
    }

    fun selectMillis(millis: Long) {
        setDate(DateUtils.dateParts(millis))
    }

}
