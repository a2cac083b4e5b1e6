/*
 * Renders a progress bar item to a bitmap for the widget. When the bar's type is 3, each bar
 * item's value is first filled in from the text item in widgetItemList whose widgetId matches the
 * item's textWidgetItemId. Numbers and countdown results are converted to floats for this. Then a
 * line or circle drawable is sized from dp, given the items, the max value and the background
 * colour, and its bitmap is returned. The values are written into widgetItem's own progress bar
 * items, so the change stays on that WidgetItem after the call.
 */
package com.fenverix.desktopnote.widget.builder

import android.graphics.Bitmap

import com.fenverix.common.util.SizeUtil
import com.fenverix.desktopnote.progressbar.CircleProgressDrawable
import com.fenverix.desktopnote.progressbar.LineProgressDrawable
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.BgBitmap
import com.fenverix.libmodel.model.WidgetItem

class ProgressBarBitmapBuilder(
    bgBitmap: BgBitmap,
    isCenter: Boolean,
    private val widgetItem: WidgetItem,
    private val widgetItemList: List<WidgetItem>
) :
    WidgetItemBitmapBuilder(bgBitmap, widgetItem, isCenter) {
    /**
     * Returns null when any linked text item cannot be found, so the caller gets no bitmap at all
     * rather than a bar with partial values.
     */
    override fun getItemBitmap(): Bitmap? {
        if (widgetItem.progressBar.type == 3) {
            widgetItem.progressBar.items.forEach {
                // The labelled return leaves the whole method from inside the forEach lambda, not
                // just the current iteration; items before the missing one keep their already
                // overwritten values.
                val textData = widgetItemList.firstOrNull { param ->
                    param.widgetId == it.textWidgetItemId
                }?.text
                    ?: //参数不存在
                    return@getItemBitmap null
                // Any text type not listed gets 0f, so a bar item linked to such a text
                // contributes no progress.
                it.value = when (textData.textType) {
                    4, 5 -> {
                        //数字 步数
                        textData.num.toFloat()
                    }
                    9 -> {
                        //倒数日转天数
                        TimeUtil.getCountDistantTime(textData.targetTime, 9, textData.timeRegex).toFloat()
                    }
                    10 -> {
                        //倒数日转小时
                        TimeUtil.getCountDistantTime(textData.targetTime, 10, textData.timeRegex).toFloat()
                    }
                    else -> {
                        //文字 时间 一言
                        0f
                    }
                }

            }
        }

        // Width and height are stored in dp and converted to pixels here, so the bitmap's pixel
        // size depends on screen density.
        val drawable = widgetItem.progressBar.run {
            if (drawableType == 1) {
                //长条形
                LineProgressDrawable(
                    SizeUtil.dp2px(width),
                    SizeUtil.dp2px(height)
                ).apply {
                    // Only the line drawable receives isForward; the circle drawable gets the
                    // items alone.
                    setItemList(items, isForward)
                    setMaxValue(maxValue)
                    setBgColor(bgColor)
                }
            } else {
                //圆圈
                CircleProgressDrawable(
                    SizeUtil.dp2px(width),
                    SizeUtil.dp2px(height)
                ).apply {
                    setItemList(items)
                    setMaxValue(maxValue)
                    setBgColor(bgColor)
                }
            }
        }
        return drawable.bitmap
    }
}
