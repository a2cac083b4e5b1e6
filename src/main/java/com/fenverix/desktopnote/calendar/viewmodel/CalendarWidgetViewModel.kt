/*
 * Supplies the calendar home-screen widget with its notes and layout values, as a plain class
 * outside the Android ViewModel lifecycle. loadCalendarList must run first: it parses the calendar
 * template, records the widget id and stores CalendarInfo, and until then the getters return their
 * defaults. The note range is either the last showRecentDays days or the month that was current at
 * construction, chosen from that info.
 */
package com.fenverix.desktopnote.calendar.viewmodel

import android.graphics.Color
import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.repository.CalendarRepository
import com.fenverix.libmodel.template.model.CalendarInfo
import java.util.Calendar

class CalendarWidgetViewModel {

    private var appWidgetId: Int? = null
    private val timeUtil = TimeUtil
    private var edTime: Long = 0
    private var stTime: Long = 0

    private var todayYm: String
    var today = 1

    private var calendarInfo: CalendarInfo? = null

    /**
     * Computed once, on first read: the widget's reported width converted from dp to px, else the
     * display width less 32dp. A read before loadCalendarList sets appWidgetId locks in the
     * fallback.
     */
    private val rootWidth: Int by lazy {
        if (appWidgetId == null) {
            SizeUtil.getDisplayWidth() - SizeUtil.dp2px(32f)
        } else {
            WidgetHelper.getWidgetSizeById(
                DwApplication.context,
                appWidgetId!!
            )?.first?.toFloat()?.let {
                SizeUtil.dp2px(it)
            } ?: (SizeUtil.getDisplayWidth() - SizeUtil.dp2px(32f))
        }
    }

    /**
     * Expects the string to hold year and month in its first seven characters and the day at
     * positions 8 and 9.
     */
    init {
        timeUtil.getDataByMs(System.currentTimeMillis()).let { str ->
            todayYm = str.substring(0, 7)
            today = str.substring(8, 10).toInt()
        }
    }


    fun loadCalendarList(): List<CalendarNote> {
        val template = TemplateHelper.parseTemplate(TemplateHelper.calendarPath)
        // This local shadows the field, so the field is only replaced when parsing succeeds; if
        // the template or its extra widget is missing, an empty list is returned and the earlier
        // info stays.
        var calendarInfo: CalendarInfo? = null
        template?.let {
            appWidgetId = TemplateHelper.getAppwidgetIdByPath(it.path)

            val extraWidget = it.extraWidget
            if (extraWidget != null) {
                extraWidget.let {
                    val json = JsonUtil.toJson(extraWidget)
                    calendarInfo = JsonUtil.getJson().fromJson(json, CalendarInfo::class.java)
                }
            }
        }


        if (calendarInfo == null) {
            return listOf()
        }
        this.calendarInfo = calendarInfo
        val showRecentDay = this.calendarInfo?.showRecentDays ?: return listOf()
        val isShowBlank = this.calendarInfo?.isShowBlank ?: return listOf()

        // A positive showRecentDays takes priority; zero or less falls back to the month range.
        if (showRecentDay > 0) {
            val stEdTime = TimeUtil.getRecentDayMs(showRecentDay)
            stTime = stEdTime[0]
            edTime = stEdTime[1]
        } else {
            val stEdTime = getStEdTime()
            stTime = stEdTime[0]
            edTime = stEdTime[1]
        }

        return CalendarRepository.loadCalendarByTime(stTime, edTime, isShowBlank)
    }

    /**
     * Uses todayYm from construction, not the current time, so an instance that lives on keeps its
     * first month.
     */
    private fun getStEdTime(): LongArray {
        var year = todayYm.substring(0, 4).toInt()
        var month = todayYm.substring(5, 7).toInt()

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
     * Integer division: a 1000 px width over 3 columns gives 333.
     */
    fun getBgWidget(column: Int): Int = rootWidth / column

    /**
     * The one exact colour string is parsed as is; any other gets the template alpha, or 60 when
     * no info is loaded.
     */
    fun getBgColor(color: String): Int {
        if (color == "#1A000000") {
            return Color.parseColor(color)
        }

        var alpha = this.calendarInfo?.alpha ?: 60
        return ColorUtil.setColorAlpha(Color.parseColor(color), alpha)
    }

    fun getColumn(): Int {
        return this.calendarInfo?.column ?: 2
    }

    fun getTextColor(): String {
        return this.calendarInfo?.textColor ?: "#FFFFFF"
    }

    fun getTextSize(): Float {
        return this.calendarInfo?.textSize ?: 13f
    }

    fun getItemHeight(): Float {
        return this.calendarInfo?.itemHeight ?: 200f
    }
}
