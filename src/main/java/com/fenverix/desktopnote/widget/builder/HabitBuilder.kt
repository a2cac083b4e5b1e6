/*
 * Builds the habit check-in widget item, or an invalid placeholder when the habit count is -1. The
 * done button's icon and round background show whether lastDoneDay equals today's day of month.
 * Tapping that button sends HabitUpdateService this widget's template path. Layout 1 also fills in
 * the name, count, description and goal text, and wires an abandon button to the same service with
 * an extra flag. Layouts 2 and 3 share the second layout, and no text is set for them here.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.habit.HabitUpdateService
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.model.WidgetItem

class HabitBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem
): WidgetItemBuilder(baseBuilder) {
    override fun buildWidgetItem() {
        // A num of -1 marks the habit as unusable: the invalid layout is added, and no base
        // styling or click handling is applied.
        if(widgetItem.habitInfo.num == -1){
            val itemRemoteViews = RemoteViews(context.packageName, R.layout.widget_invalid)
            rootRemoteViews.addView(R.id.widget_root, itemRemoteViews)
            return
        }
        // Only the day of month is taken, e.g. 7 on the seventh, so lastDoneDay is matched against
        // that number alone.
        val todayDay = TimeUtil.getDataByMs(System.currentTimeMillis(), "dd").toInt()

        val itemId = if(widgetItem.habitInfo.layoutType == 2 || widgetItem.habitInfo.layoutType == 3) {
            R.layout.widget_habit_2
        }else{
            R.layout.widget_habit_1
        }

        val itemRemoteViews = RemoteViews(context.packageName, itemId)

        //先打卡，再进行其他
        val iconId = if(widgetItem.habitInfo.lastDoneDay == todayDay) R.drawable.ic_good else R.drawable.ic_good_gray
        // Done gives a blue background and not done a black one. Both pass 50 to setColorAlpha
        // before the color fills a 60 dp square bitmap.
        val bgColor = if(widgetItem.habitInfo.lastDoneDay == todayDay) "#2196F3" else "#000000"
        val bgDrawable =  ColorDrawable(ColorUtil.setColorAlpha(bgColor, 50), 100f)
        bgDrawable.setSize(SizeUtil.dp2px(60f), SizeUtil.dp2px(60f))
        itemRemoteViews.setImageViewBitmap(R.id.iv_btn_done_bg, bgDrawable.getBitmap())
        itemRemoteViews.setImageViewResource(R.id.iv_btn_done, iconId)

        val context = context
        val updateServiceIntent = Intent(context, HabitUpdateService::class.java)

        updateServiceIntent.putExtra("template_path", TemplateHelper.getPathByWidgetId(appWidgetId))
        // Per-widget data keeps each widget's pending intents distinct.
        updateServiceIntent.data = Uri.fromParts("habit", appWidgetId.toString(), null)

        // From Android O a service started from the background must be a foreground service, so
        // the foreground form of PendingIntent is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            itemRemoteViews.setOnClickPendingIntent(
                R.id.iv_btn_done_bg,
                PendingIntent.getForegroundService(
                    context,
                    100012,
                    updateServiceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

        } else {
            itemRemoteViews.setOnClickPendingIntent(
                R.id.iv_btn_done_bg,
                PendingIntent.getService(
                    context, 100012,
                    updateServiceIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        if(widgetItem.habitInfo.layoutType == 1){
            itemRemoteViews.setTextViewText(R.id.tv_habit_name, widgetItem.habitInfo.name)
            // %02d pads to two digits, so a count of 3 shows as 03; the goal line pads both
            // numbers the same way, e.g. 03/21.
            itemRemoteViews.setTextViewText(R.id.tv_day_now, String.format("%02d", widgetItem.habitInfo.num))
            itemRemoteViews.setTextViewText(R.id.tv_habit_desc, widgetItem.habitInfo.desc)
            itemRemoteViews.setTextViewText(R.id.tv_end_num, "完成次数|目标%02d/%02d".format(widgetItem.habitInfo.num, widgetItem.habitInfo.endNum))

            // This extra is added after the done button's PendingIntent was created, and that
            // PendingIntent already holds its own copy of the intent, so only the abandon button
            // carries the flag. Its own request code, 100013, keeps it from replacing the done
            // intent.
            updateServiceIntent.putExtra("key_extra_info", true)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                itemRemoteViews.setOnClickPendingIntent(
                    R.id.iv_btn_abandon,
                    PendingIntent.getForegroundService(
                        context,
                        100013,
                        updateServiceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )

            } else {
                itemRemoteViews.setOnClickPendingIntent(
                    R.id.iv_btn_abandon,
                    PendingIntent.getService(
                        context, 100013,
                        updateServiceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            }
        }

        // Base styling is applied to the item before it is added to the root views.
        buildBaseWidget(itemRemoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, itemRemoteViews)
    }
}
