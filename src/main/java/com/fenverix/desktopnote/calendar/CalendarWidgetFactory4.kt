/*
 * Supplies the cells of a month grid widget. loadData builds blank leading cells followed by one
 * DayItem per day of the current month. getItemView inflates a cell and attaches a click fill-in
 * intent carrying the day number, but only to real days.
 */
package com.fenverix.desktopnote.calendar

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.factory.BaseItemFactory
import java.util.Calendar

/**
 *时间年历的Widget方格背景
 */
class CalendarWidgetFactory4(private val context: Context) : BaseItemFactory(context) {
    override suspend fun loadData(): List<DayItem> {
        val calendar = Calendar.getInstance()
        val max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        //生成空位
        val space = (calendar.get(Calendar.DAY_OF_WEEK) - 1 - currentDay % 7 + 7) % 7
        val beforeList = mutableListOf<DayItem>()
        for (i in 0 until space) {
            beforeList.add(DayItem())
        }
        val dayList = mutableListOf<DayItem>()
        for (i in 1..max) {
            dayList.add(DayItem(i))
        }
        return beforeList + dayList
    }

    override fun getItemView(dataList: List<DayItem>, position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.item_calendar_4)
        val item = dataList[position]
        if (item.num > 0) {
            val intent = Intent()
            intent.putExtra("key_click_day", item.num)
            views.setOnClickFillInIntent(R.id.iv_click_bg, intent)
        }
        return views
    }
}
