/*
 * Renders one count-day widget from the day stored under its widget id. It settles the size in dp
 * and converts it to pixels for a coloured background bitmap. It fills the name and remaining days
 * into the chosen layout, and a tap opens CountDayActivity for that widget. The database read
 * blocks the caller, so this runs synchronously inside the provider callbacks.
 */
@file:JvmName("CountDayWidgetKt")

package com.fenverix.desktopnote.ui.countday

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.CountDay
import com.fenverix.desktopnote.model.repository.CountDayRepository
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.util.BackgroundUtil
import com.fenverix.desktopnote.util.TimeUtil
import java.util.Calendar
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.fenverix.common.view.ColorDrawable

/**
 * @param mWidth 传入的初始宽度（可忽略）
 * @param mHeight 传入的初始高度（可忽略）
 */
internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    mWidth: Int = 110,
    mHeight: Int = 50
) {
    var countDay: CountDay? = null
    runBlocking(Dispatchers.IO) {
        countDay = CountDayRepository.loadCountDayById(appWidgetId)
    }
    // If no day is saved for this widget, nothing is drawn and the widget keeps its previous
    // views.
    val day = countDay ?: return
    var width = mWidth
    var height = mHeight
    // 若值小于10，视为传默认值为部件宽高
    if (width <= 10) {
        // plus_day_widget2 defaults to a 110x110 square and every other layout to 110x50.
        when (day.layoutId) {
            R.layout.plus_day_widget2 -> {
                width = 110
                height = 110
            }
            else -> {
                height = 50
                width = 110
            }
        }
    }

    val name = day.name
    val remainDay = "" + getCountDay(day.targetTime)
    // Construct the RemoteViews object
    val views = RemoteViews(
        context.packageName,
        if (day.layoutId != -1) day.layoutId else R.layout.count_day_widget
    )
    views.setTextViewText(R.id.name, name)
    views.setTextViewText(R.id.remainDay, remainDay)

    val density = context.resources.displayMetrics.density
    // Converts dp to pixels, rounded to the nearest whole pixel. For example, 110x50 dp at density
    // 2.75 gives 303x138 px, so minSize is 138 and the drawable's second argument is 138/9 ≈ 15.3.
    val realWidth = (width * density + 0.5f).toInt()
    val realHeight = (height * density + 0.5f).toInt()
    val minSize = realWidth.coerceAtMost(realHeight)
    val image = ColorDrawable(getBgColor(day.colorType), minSize / 9f)

    // At a width of exactly 200, the image gets no explicit size and style 2 gets no date text.
    if (width != 200) {
        if (day.layoutId == R.layout.count_day_widget2) {
            // 样式2强制一边为正方形
            image.setSize(minSize, minSize)
            views.setTextViewText(
                R.id.targetTime, TimeUtil.getDataByMs(day.targetTime, "yyyy-MM-dd")
            )
        } else {
            image.setSize(realWidth, realHeight)
        }
    }

    views.setImageViewBitmap(R.id.count_day_bg, image.getBitmap())

    // The widget id travels as an extra and also serves as the PendingIntent request code, which
    // keeps each widget's tap intent separate.
    val intent = Intent(context, CountDayActivity::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }

    // PendingIntent.FLAG_UPDATE_CURRENT 保留PendingIntent参数
    val pendingIntent =
        PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    views.setOnClickPendingIntent(R.id.body, pendingIntent)
    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)

}

private fun getCountDay(targetTime: Long): Int {
    val calendar = Calendar.getInstance()
    calendar.set(
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE], 0, 0, 1
    )

    // Counts whole days from today at 00:00:01 to the target, at 86,400,000 ms per day, then
    // rounds. A target 36 hours ahead gives 1.5 → 2, and a past target gives a negative count.
    return round((targetTime - calendar.timeInMillis) / 8.64E7).toInt()
}

/** 返回指定透明度颜色 */
private fun getBgColor(type: Int): Int {
    // The alpha setting is read on every render, so a change shows at the next widget update.
    val bgColor = BackgroundUtil.getBgColor(type)
    return BackgroundUtil.setColorAlpha(bgColor, SettingRepository.getNoteWidgetAlpha())
}
