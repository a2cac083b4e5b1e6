/*
 * Toggles the widget's selected calendar day. The intent's day is compared with the day stored in
 * preferences: if they match, the selection is cleared; otherwise the new day and its note id are
 * stored. Either way a widget update is broadcast afterwards.
 */
package com.fenverix.desktopnote.calendar.service

import android.content.Intent
import com.fenverix.common.pref.PrefUtil
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import com.fenverix.libmodel.repository.CalendarRepository
import java.util.Calendar

/**
 * 改变日历选中的日期
 */
class CalendarClickActionService : BaseWidgetService() {

    companion object {
        const val KEY_CLICK_DAY = "key_click_day"
        const val KEY_CLICK_DATA_ID = "key_click_data_id"
    }

    override suspend fun startWork(
        intent: Intent?,
        flags: Int,
        startId: Int
    ) {
        intent ?: return
        val calendar = Calendar.getInstance()
        // With no day extra this falls back to today. The calendar must be read here, before
        // getStEdTime moves it to the 1st.
        val clickDay = intent.getIntExtra(KEY_CLICK_DAY, calendar.get(Calendar.DAY_OF_MONTH))
        if (clickDay < 1 || clickDay > 31) return

        // -1 means no day is selected, the same value written on deselect.
        val oldDay = PrefUtil.getInt(KEY_CLICK_DAY, -1)
        if (clickDay == oldDay) {//如果点击的是原位置：取消点击
            PrefUtil.putInt(KEY_CLICK_DAY, -1)
            PrefUtil.putInt(KEY_CLICK_DATA_ID, 0)
            //发出更新Widget通知
            WidgetHelper.sentUpdateBroadcast(TemplateHelper.calendarPath)
        } else {//点击了新位置：改变位置
            val (st, ed) = getStEdTime(calendar)
            val data = CalendarRepository.loadCalendarByTime(st, ed, true)

            // The note is picked by index clickDay - 1, so the loaded list must start at the 1st
            // and hold at least clickDay entries, one per day.
            val calendarNote = data[clickDay - 1]
            PrefUtil.putInt(KEY_CLICK_DAY, clickDay)
            PrefUtil.putInt(KEY_CLICK_DATA_ID, calendarNote.id)
            //发出更新Widget通知
            WidgetHelper.sentUpdateBroadcast(TemplateHelper.calendarPath)
        }
    }

    /**
     * Mutates the given calendar and returns the current month from the 1st at 08:00 to the last
     * day at 08:00, widened by one second on each side. A 30-day month spans 07:59:59 on the 1st
     * to 08:00:01 on the 30th.
     */
    private fun getStEdTime(calendar: Calendar): LongArray {
        //设置日历为当月1号的8:00
        calendar.set(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            1, 8, 0, 0)
        val startTime = calendar.timeInMillis
        //日历设置为月底
        calendar.set(Calendar.DAY_OF_MONTH,
            calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val endTime = calendar.timeInMillis
        return longArrayOf(startTime - 1000, endTime + 1000)
    }
}
