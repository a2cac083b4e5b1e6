/*
 * Draws a grid of day cells, seven per row, filling each cell with optional highlight circles, a
 * two-digit day number and a content dot. setItems must run before draw, because it stores the
 * items and computes textOffset, the baseline position every cell uses. Reading cellHeight in
 * setItems fixes its value from the row count of the list present at that first read.
 */
package app.calendar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import app.helper.DisplayHelper
import app.helper.logInfo
import app.ui.PaintedDrawable
import kotlin.math.ceil

class CalendarView(width: Int, height: Int) : PaintedDrawable(width, height) {

    var textOffset = 0f
    private val items = mutableListOf<DayItem>()
    /**
     * Truncated to whole pixels, so a width of 1000 gives 142.
     */
    private val cellWidth by lazy { (width / 7f).toInt().toFloat() }
    /**
     * Rows are ceil(size / 7): 35 items in a height of 500 give 5 rows of 100.
     */
    private val cellHeight by lazy { (height.toFloat() / ceil(items.size / 7f)).toInt().toFloat() }
    private val gap = DisplayHelper.dpToPxFloat(1f)

    override fun draw(canvas: Canvas) {

        for ((index, item) in items.withIndex()) {
            val pos = positionOf(index)
            val left = pos.first
            val top = pos.second

            // Subtracting gap leaves a strip between neighbouring cells.
            val right = left + cellWidth - gap
            val bottom = top + cellHeight - gap
            val rectF = RectF(left, top, right, bottom)

            val textBottom = rectF.top + textOffset

            if (item.isToday) {
                paint.color = Color.parseColor("#a0FA7298")
                // Half the cell width plus 4.1, so the circle reaches slightly past the cell,
                // centred 9 px above the baseline.
                val radius = 4.1f + rectF.width() / 2f
                logInfo("今天","Calendar4Drawable")
                canvas.drawCircle(rectF.left + rectF.width() / 2f, textBottom - 9, radius, paint)
            }

            // Today's colour wins, so a clicked today is not drawn twice.
            if (item.isClickDay && !item.isToday) {
                paint.color = Color.parseColor("#a02196F3")
                val radius = 4.1f + rectF.width() / 2f
                logInfo("选中","Calendar4Drawable")
                canvas.drawCircle(rectF.left + rectF.width() / 2f, textBottom - 9, radius, paint)
            }

            // A num of zero or less leaves the cell blank; 5 prints as "05".
            if (item.num > 0) {
                paint.color = Color.WHITE
                val text = String.format("%02d", item.num)
                val textRect = Rect()
                paint.getTextBounds(text, 0, text.length, textRect)
                val offset = (rectF.width() - textRect.width()) / 2f
                canvas.drawText(text, rectF.left + offset, textBottom, paint)
                if (item.hasContent) {
                    paint.color = Color.WHITE
                    // A small dot 15 px below the baseline.
                    canvas.drawCircle(left + cellWidth / 2, textBottom + 15f, 5f, paint)
                }
            }
        }
    }


    /**
     * Seven cells a row; index 9 gives column 2, row 1.
     */
    fun positionOf(index: Int): Pair<Float, Float> {
        val column = index % 7
        val row = index / 7
        var left = column * cellWidth
        var top = row * cellHeight

        // The first column and row stay at zero; the others shift by half a gap.
        if (left != 0f) {
            left += gap / 2
        }
        if (top != 0f) {
            top += gap / 2
        }
        return Pair(left, top)
    }

    init {
        paint.color = Color.WHITE
        paint.textSize = DisplayHelper.dpToPxFloat(12f)
    }


    fun setItems(list: List<DayItem>): CalendarView {
        items.clear()
        items.addAll(list)

        val fontMetrics = paint.fontMetrics
        val heightOfText = fontMetrics.bottom - fontMetrics.top
        // Worked example: cellHeight 100, top -12, bottom 3 gives 50 + 7.5 - 3 - 10 = 44.5.
        textOffset = cellHeight / 2f + heightOfText / 2f - fontMetrics.bottom - 10
        return this
    }

}
