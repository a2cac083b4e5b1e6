/*
 * Builds the calendar widget straight into the shared root RemoteViews, so buildWidgetItem returns
 * null on every path instead of a FreeItem. Column 4 takes its own path: it picks which day's note
 * to show (a stored click id, or else today's note), draws that note and a month grid bitmap, and
 * binds a list service and a click service. Any other column only inflates a layout and binds a
 * grid to a list service whose item clicks open the writing board.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.core.text.HtmlCompat

import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.calendar.DayItem
import com.fenverix.desktopnote.calendar.service.CalendarClickActionService
import com.fenverix.desktopnote.calendar.service.CalendarWidgetService
import com.fenverix.desktopnote.calendar.service.CalendarWidgetService4
import com.fenverix.desktopnote.calendar.util.CalendarUtil
import com.fenverix.desktopnote.calendar.view.CalendarDrawable
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity
import com.fenverix.libmodel.model.CalendarNote
import com.fenverix.libmodel.repository.CalendarRepository
import com.fenverix.libmodel.template.model.CalendarInfo
import com.fenverix.libmodel.template.model.FreeItem

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * 日程小组件构建器
 */
class CalendarBuilder(
    templateBuilder: TemplateBuilder,
    private val calendarInfo: CalendarInfo
) : BaseWidgetBuilder(templateBuilder) {

    override fun buildWidgetItem(): FreeItem? {
        val remoteViews: RemoteViews

        // Column 4 has its own builder. 2 and 1 pick fixed layouts, and any other value, including
        // 3 or 0, falls through to widget_calendar_third.
        when (calendarInfo.column) {
            4 -> {
                //日历列表
                buildCalendar4()
                return null
            }

            2 -> {
                remoteViews = RemoteViews(context.packageName, R.layout.widget_calendar_two)
            }

            1 -> {
                remoteViews = RemoteViews(context.packageName, R.layout.widget_calendar_one)
            }

            else -> {
                remoteViews = RemoteViews(context.packageName, R.layout.widget_calendar_third)
            }
        }

        rootRemoteViews.addView(R.id.widget_root, remoteViews)

        //绑定列表适配器
        val intent4 = Intent(context, CalendarWidgetService::class.java)
        intent4.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            appWidgetId
        )
        // Android ignores extras when it compares intents, so the intent is encoded, widget id
        // included, into its own data URI. This keeps each widget's adapter intent distinct;
        // without it, several widgets could end up sharing one RemoteViewsFactory.
        intent4.data = Uri.parse(intent4.toUri(Intent.URI_INTENT_SCHEME))

        // iv_empty is shown in place of the grid while the adapter reports no items.
        remoteViews.setEmptyView(R.id.grid_view, R.id.iv_empty)
        rootRemoteViews.setRemoteAdapter(R.id.grid_view, intent4)


        val intentWriteBoard = Intent(
            context,
            WriteBoardActivity::class.java
        )
        intentWriteBoard.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // This is the template for grid item clicks, which each item's fill-in intent completes.
        // Using the widget id as the request code keeps a separate PendingIntent per widget under
        // FLAG_UPDATE_CURRENT.
        val pendingIntentTemplate = PendingIntent.getActivity(
            context,
            appWidgetId,
            intentWriteBoard,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        rootRemoteViews.setPendingIntentTemplate(R.id.grid_view, pendingIntentTemplate)

        return null
    }

    private fun buildCalendar4() {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_calendar_4)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)

        // 0 means no day has been chosen yet. In that case the id of today's note is looked up and
        // stored, so later rebuilds reuse it.
        var dataId = PrefUtil.getInt("key_click_data_id", 0)
        "dataId=$dataId".logD("buildCalendar4")
        if (dataId == 0) {
            val calendar = Calendar.getInstance()
            // The day is read before getStEdTime moves this calendar to the month's first and last
            // day. The month list is indexed with one entry per day, so the 5th maps to index 4.
            val day = calendar.get(Calendar.DATE)
            val stEdTime = getStEdTime(calendar)
            dataId = CalendarRepository.loadCalendarByTime(stEdTime[0], stEdTime[1], true)[day - 1].id
            PrefUtil.putInt("key_click_data_id", dataId)
        }

        //加载笔记数据
        var calendarNote: CalendarNote? = null
        // Blocks the calling thread until the IO-dispatched lookup returns.
        runBlocking(Dispatchers.IO) {
            calendarNote = CalendarRepository.loadCalendarById(dataId)
        }
        // The layout is already attached, so a missing note leaves it without background, text or
        // click handlers.
        if (calendarNote == null) return
        val calendarNoteNotNull = calendarNote!!

        // The exact string "#1A000000" is used as given, and any other colour has
        // calendarInfo.alpha applied to it.
        val realColor = if (calendarNoteNotNull.backgroundColor == "#1A000000") {
            Color.parseColor("#1A000000")
        } else {
            //加入透明度计算
            ColorUtil.setColorAlpha(calendarNoteNotNull.backgroundColor, calendarInfo.alpha)
        }

        val bitmap = ColorDrawable(realColor, 30f).apply {
            // Sized to four minimum cells wide by two high, converted from dp to pixels.
            setSize(SizeUtil.dp2px(WidgetHelper.widgetMinSize[0] * 4f), SizeUtil.dp2px(WidgetHelper.widgetMinSize[1] * 2f))
        }.bitmap

        remoteViews.setImageViewBitmap(R.id.iv_background, bitmap)

        remoteViews.setTextColor(R.id.tv_today_text, Color.parseColor(calendarInfo.textColor))
        remoteViews.setTextViewTextSize(R.id.tv_today_text, TypedValue.COMPLEX_UNIT_DIP, calendarInfo.textSize)
        remoteViews.setTextViewText(R.id.tv_today_text, Html.fromHtml(calendarNoteNotNull.text, HtmlCompat.FROM_HTML_MODE_COMPACT))

        // Element 1 of the getChinaDayString result is appended after the formatted date, giving
        // for example "03月15日 " followed by that string.
        val timeStr = CalendarUtil.getChinaDayString(calendarNoteNotNull.createTime)[1]
        remoteViews.setTextViewText(R.id.note_time, TimeUtil.getDataByMs(calendarNoteNotNull.createTime, "MM月dd日") + " $timeStr")

        val intentWriteBoard = Intent(context, WriteBoardActivity::class.java)
        intentWriteBoard.putExtra("dataId", dataId)
        intentWriteBoard.putExtra("writeBoardType", 101)
        intentWriteBoard.putExtra("key_is_from_desktop", true)
        intentWriteBoard.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Tapping the note text opens the writing board on this dataId, with the desktop flag set.
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            intentWriteBoard,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        remoteViews.setOnClickPendingIntent(R.id.tv_today_text, pendingIntent)

        val list = loadData()
        val bitmapCalendar = CalendarDrawable().setList(list).bitmap
        remoteViews.setImageViewBitmap(R.id.iv_calendar, bitmapCalendar)

        //绑定列表适配器
        val intent = Intent(context, CalendarWidgetService4::class.java)
        intent.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            appWidgetId
        )

        // Unlike the other layouts, this adapter intent gets no data URI, so it is told apart only
        // by its component.
        rootRemoteViews.setRemoteAdapter(R.id.grid_view, intent)

        val intentAction = Intent(context, CalendarClickActionService::class.java)
        // From Android O on, background apps cannot start plain services, so a foreground-service
        // PendingIntent is used there. The started service must then call startForeground.
        val pendingIntentTemplate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, appWidgetId, intentAction, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(context, appWidgetId, intentAction, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        rootRemoteViews.setPendingIntentTemplate(R.id.grid_view, pendingIntentTemplate)
    }

    /**
     * 当月起始时间
     */
    private fun getStEdTime(calendar: Calendar): LongArray {
        val elseTime = 1000L

        // Moves the passed calendar to the 1st of its month at 08:00:00 (milliseconds untouched),
        // which changes the caller's instance.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 8, 0, 0)

        val stTime = calendar.timeInMillis
        // Keeps the same 08:00:00 time and moves to the month's last day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))

        // Each bound is widened by one second. For a 30-day month this gives the 1st at 07:59:59
        // through the 30th at 08:00:01.
        return longArrayOf(
            stTime - elseTime,
            calendar.timeInMillis + elseTime
        )
    }

    private fun loadData(): List<DayItem> {
        // -1 means no clicked day is stored, and then today is highlighted as clicked.
        var clickDay = PrefUtil.getInt("key_click_day", -1)
        val calendar = Calendar.getInstance()
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val today = calendar.get(Calendar.DATE)
        if (clickDay == -1) clickDay = today

        //由今天的星期推算1号之前的空位数（周一为首列）
        val firstDateWeekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val todayWeekDay = today % 7
        // Example: today is Friday the 15th, so firstDateWeekDay is 5 and 15 % 7 is 1. (5 − 1 + 7)
        // % 7 = 4 blanks, placing the 1st, also a Friday, in the fifth column of a Monday-first
        // row.
        val count = (firstDateWeekDay - todayWeekDay + 7) % 7

        val list = mutableListOf<DayItem>()
        repeat(count) {
            //创建空占位数据
            list.add(DayItem(0))
        }

        val taskList = mutableListOf<DayItem>()
        val stEd = TimeUtil.getStEdTime(calendar)
        val calendarList = CalendarRepository.loadCalendarByTime(stEd[0], stEd[1], true)
        for (i in 1..maxDay) {
            // Expects at least one note per day of the month; a shorter list throws
            // IndexOutOfBoundsException.
            val note = calendarList[i - 1]
            taskList.add(DayItem(
                i,
                i == today,
                i == clickDay,
                Html.fromHtml(note.text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().isNotEmpty()
            ))

        }

        // Blanks come first, so day 1 lands under its weekday column.
        return list + taskList
    }
}
