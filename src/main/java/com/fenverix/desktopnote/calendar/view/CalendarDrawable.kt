/*
 * Draws a month grid of DayItem cells onto a 500 by 500 area, seven columns wide and as many rows
 * as the list needs. setList replaces the list in place and returns the drawable for chaining, and
 * draw then maps each list index to a cell. All drawing shares the one paint, whose colour is set
 * again before each fill, dot and label.
 */
package com.fenverix.desktopnote.calendar.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.BaseDrawable
import com.fenverix.desktopnote.calendar.DayItem
import kotlin.math.ceil

/**
 * 绘制日历小部件
 */
class CalendarDrawable : BaseDrawable(500, 500) {

    private var dayList: MutableList<DayItem> = mutableListOf()

    private val itemW: Float by lazy {
        500 / 7f
    }

    /**
     * Row height is the 500 height split by the row count, rounded up: 35 days give 5 rows of 100.
     * Being lazy, it is worked out from the list size at its first read.
     */
    private val itemH: Float by lazy {
        var rows = ceil(dayList.size / 7f)
        500 / rows
    }

    private val textRect: Rect = Rect()

    private val transY: Float by lazy {
        (itemH - textRect.height()) / 2.8f
    }

    private val transX: Float by lazy {
        (itemW - textRect.width()) / 2
    }

    init {
        mPaint.color = Color.WHITE
        mPaint.textSize = SizeUtil.dp2px(14f).toFloat()
        mPaint.typeface = Typeface.DEFAULT_BOLD
        // Measures a two-digit sample so the offsets can centre every label, since day numbers are
        // always padded to two digits.
        mPaint.getTextBounds("12", 0, 2, textRect)
    }

    private fun getXy(position: Int): Pair<Float, Float> {
        // Index 9 lands in column 2, row 1.
        val x = (position % 7) * itemW
        val y = (position / 7) * itemH
        return x to y
    }

    fun setList(list: List<DayItem>): CalendarDrawable {
        dayList.clear()
        dayList.addAll(list)
        return this
    }

    override fun draw(canvas: Canvas) {
        dayList.forEachIndexed { index, it ->
            var (x, y) = getXy(index)
            val r = RectF(x + 3, y + 3, x + itemW - 3, y + itemH - 3)

            // 高亮今天
            if (it.isToday()) {
                mPaint.color = Color.parseColor("#70FFFFFF")
                canvas.drawRoundRect(r, 3f, 3f, mPaint)
            }

            // 保持点击日期一直有效果
            if (it.isClickDay() && !it.isToday()) {
                mPaint.color = Color.parseColor("#38FFFFFF")
                canvas.drawRoundRect(r, 3f, 3f, mPaint)
            }

            // 绘制小点圆
            if (it.hasContent) {
                mPaint.color = Color.WHITE
                canvas.drawCircle(x + itemW / 2, y + itemH - 19, 6f, mPaint)
            }

            // 绘制日期数字
            if (it.num > 0) {
                mPaint.color = Color.WHITE
                val day = String.format("%02d", it.num)
                // drawText takes the baseline, so the text height is added to the top offset.
                canvas.drawText(day, x + transX, y + transY + textRect.height(), mPaint)
            }
        }
    }
}
