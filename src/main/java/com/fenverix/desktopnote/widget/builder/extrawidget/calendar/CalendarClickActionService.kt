/*
 * Handles a tap on a day cell of a calendar widget by toggling the selected day kept in
 * preferences and refreshing the widget. Tapping the already selected day clears the stored day
 * and note id. Tapping another day loads this month's notes and stores that day's note id.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.calendar

import android.content.Intent
import com.fenverix.common.pref.PrefUtil
import app.repository.CalendarNoteRepository
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import java.util.Calendar

/**
 * 日历点击事件的处理服务
 */
class CalendarClickActionService: BaseWidgetService() {
    companion object {
    }

    /**
     * Returns start and end millis for the calendar's month: 08:00:00 on day 1 minus one second,
     * and 08:00:00 on the last day plus one second, e.g. Feb 28 08:00:01 in a non-leap year; it
     * changes the passed calendar.
     */
    fun getMonthRange(calendar: Calendar): LongArray {
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        calendar.set(year, month, 1, 8, 0, 0)
        val start = calendar.timeInMillis.minus(1000)

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val end = calendar.timeInMillis.plus(1000)
        return longArrayOf(start, end)
    }

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        if (intent != null) {
            val appWidgetId = intent.getIntExtra("app_widget_id", 0)
            val calendar = Calendar.getInstance()
            val sourceKey = intent.getStringExtra("key_source_key")
            // Falls back to today when the source key is missing or not numeric; values outside
            // 1..31 end the handling.
            val day = sourceKey?.toIntOrNull() ?: calendar[Calendar.DAY_OF_MONTH]
            if (day !in 1..31) {
                return
            }

            val clickDay = PrefUtil.getValue("key_click_day", -1)
            if (day == clickDay) {
                // 点击了选中的item取消选中
                PrefUtil.setValue("key_click_day", -1)
                PrefUtil.setValue("key_click_data_id", 0)
                // 应用更新
                if (appWidgetId != 0) {
                    helper.updateWidget(appWidgetId)
                }
            } else {
                // 选中了其他item
                val range = getMonthRange(calendar)
                val list = CalendarNoteRepository.getInRange(range[0], range[1], true)
                // Relies on the range query returning one entry per day, so day 5 reads index 4.
                val item = list[day - 1]
                // 保存选中项
                PrefUtil.setValue("key_click_day", day)
                PrefUtil.setValue("key_click_data_id", item.id)
                // 应用更新
                if (appWidgetId != 0) {
                    helper.updateWidget(appWidgetId, needUpdate = false)
                }
            }
        }
    }
}
