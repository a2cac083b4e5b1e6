/*
 * Builds the countdown-day widget item. It picks one of four layouts from countDay.layoutType and
 * adds it under widget_root of the root views. It then fills in the name and a day text computed
 * from the target time, and gives every text view one parsed color. Layouts 2 and 3 also show the
 * target date. Layout 4 feeds the day number into a progress bar built with bgBitmap and draws a
 * small colored line. Layout 3 shows either a chosen or a random icon.
 */
package com.fenverix.desktopnote.widget.builder

import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.RemoteViews

import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.BgBitmap
import com.fenverix.libmodel.model.WidgetItem

import java.util.Random

/**
 * bgBitmap is read only in the layout 4 branch, where it is handed to the progress bar builder.
 */
class CountDayBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem,
    private val bgBitmap: BgBitmap,
): WidgetItemBuilder(baseBuilder) {
    override fun buildWidgetItem() {
        val countInfo = widgetItem.countDay

        // Any layoutType outside 1 to 4, such as 0, falls back to the layout 4 view. The later
        // branches still switch on the raw value, so such an item gets that view but no progress
        // bar or line setup.
        val layoutId = when(countInfo.layoutType){
            1 -> R.layout.widget_count_day_1
            2 -> R.layout.widget_count_day_2
            3 -> R.layout.widget_count_day_3
            4 -> R.layout.widget_count_day_4
            else -> R.layout.widget_count_day_4
        }

        val itemRemoteViews = RemoteViews(context.packageName, layoutId)
        rootRemoteViews.addView(R.id.widget_root, itemRemoteViews)
        buildBaseWidget(itemRemoteViews, widgetItem)
        itemRemoteViews.setTextViewText(R.id.tv_name, countInfo.name)
        // The text's type and pattern decide how the distance to targetTime is formatted. The same
        // string is shown and, for layout 4, reused as the progress value.
        val day = TimeUtil.getCountDistantTime(countInfo.text.targetTime, countInfo.text.textType, countInfo.text.timeRegex)
        itemRemoteViews.setTextViewText(R.id.tv_day, day)
        // The day text is parsed back to a number for the progress bar; this is null if the
        // formatted text is not numeric, such as when a time pattern adds other characters.
        val dayNum = day.toFloatOrNull()

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // aborts the whole build.
        val colorInt = Color.parseColor(countInfo.text.color)

        itemRemoteViews.setTextColor(R.id.tv_day, colorInt)
        itemRemoteViews.setTextColor(R.id.tv_day_desc, colorInt)
        itemRemoteViews.setTextColor(R.id.tv_name, colorInt)



        when(countInfo.layoutType){
            // 默认布局
            1 -> {

            }
            // 显示时间 layout_2/3
            2,3 -> {
                // Both layouts show the target date as yyyy-MM-dd; only layout 2 has a second
                // description view to color.
                itemRemoteViews.setTextViewText(R.id.tv_target_time, TimeUtil.getDataByMs(countInfo.text.targetTime, "yyyy-MM-dd"))
                itemRemoteViews.setTextColor(R.id.tv_target_time, colorInt)
                if(countInfo.layoutType == 2) {
                    itemRemoteViews.setTextColor(R.id.tv_day_desc_2, colorInt)
                }
            }
            4 -> {

                if (dayNum != null) {
                    // This writes through to the progress bar held by widgetItem, so the new value
                    // stays on the model. If the day text is not numeric, the earlier value is
                    // kept and drawn.
                    countInfo.progressBar.items.firstOrNull()?.value = dayNum
                }
                ProgressBarBitmapBuilder(
                    bgBitmap, true, WidgetItem(
                        progressBar = countInfo.progressBar
                    ),
                    listOf()).buildItemBitmap()

                val changeColorDrawable = ColorDrawable(colorInt, 0f)
                // Makes a 6 by 1.25 dp bitmap filled with the text color for view_line.
                changeColorDrawable.setSize(SizeUtil.dp2px(6f), SizeUtil.dp2px(1.25f))

                itemRemoteViews.setImageViewBitmap(R.id.view_line, changeColorDrawable.getBitmap())
            }
            else -> { }
        }

        if(countInfo.layoutType == 3) {
            if(countInfo.icon.path.isEmpty()) {
                // With no icon path, one of three built-in drawables is picked at random on every
                // build, so the icon can change each time the widget is redrawn.
                when(Random().nextInt(3)){
                    0 -> {
                        itemRemoteViews.setImageViewResource(R.id.iv_widget_icon, R.drawable.ic_q_1)
                    }
                    1 -> {
                        itemRemoteViews.setImageViewResource(R.id.iv_widget_icon, R.drawable.ic_q_2)
                    }
                    2 -> {
                        itemRemoteViews.setImageViewResource(R.id.iv_widget_icon, R.drawable.ic_fu)
                    }
                }
            }else{
                // BitmapFactory.decodeFile returns null when the file cannot be read or decoded.
                val bitmap = BitmapFactory.decodeFile(countInfo.icon.path)
                itemRemoteViews.setImageViewBitmap(R.id.iv_widget_icon, bitmap)
            }
        }
    }
}
