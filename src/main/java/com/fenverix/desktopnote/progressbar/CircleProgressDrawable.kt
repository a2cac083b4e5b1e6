/*
 * Draws a ring-shaped progress indicator: a full background circle in bgColor, then one arc per
 * ProgressItem, colored from its hex string, each sweeping value/maxValue of 360 degrees clockwise
 * from the top. Stroke width is fixed at construction, while centre and radius come from the
 * current bounds on each draw. With no items set, only the background ring is drawn.
 */
package com.fenverix.desktopnote.progressbar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.fenverix.common.util.logD
import com.fenverix.common.view.BaseDrawable
import com.fenverix.libmodel.template.model.ProgressItem
import kotlin.math.atan
import kotlin.math.min

class CircleProgressDrawable (width:Int, height:Int):BaseDrawable(width,height){
    private var items:List<ProgressItem> = emptyList()

    var maxValue:Float = 100f

    var bgColor:String = "#7f7f7f"

    private var mWidth = 50f

    init {
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        // Stroke is 11.3% of the shorter side; for 200x150 that is 150 × 0.113 ≈ 16.95 px.
        mWidth = min(width,height)*0.113f
        mPaint.strokeWidth = mWidth
    }

    fun setItemList(progressItems: List<ProgressItem>){
        this.items = progressItems
    }

    override fun draw(canvas: Canvas) {
        mPaint.color = Color.parseColor(bgColor)
        logD("width=${width}, bound=${bounds.width()}")

        // 半径取边界较短边的一半，减去半个描边宽度，避免绘制超出边界
        val x = bounds.width()/2f
        val y = bounds.height()/2f
        val radius = min(x,y) - mWidth/2f

        // Angle in degrees that half the stroke spans, seen from the centre at the outer edge
        // (radius + mWidth/2 = min(x,y)). For a 200x200 bound with stroke 22.6, atan(11.3/100) ≈
        // 6.4°, and segments are skipped while the running total is at or below it.
        val hAngle = Math.toDegrees(atan((mWidth/2.0) / (radius + mWidth/2.0)))
        val rect = RectF(x - radius, y - radius, x + radius, y + radius)
        // 绘制背景
        canvas.drawCircle(x, y, radius, mPaint)
        if (items.isEmpty()) return
        // Butt caps let neighbouring segments meet without overlapping rounded ends.
        mPaint.strokeCap = Paint.Cap.BUTT
        var startAngle = -90f
        // 记录以绘制的角度
        var curAngle = 0f
        var itemAngle = 0f
        items.forEach {
            mPaint.color = Color.parseColor(it.color)
            // Value 25 with maxValue 100 sweeps 90°.
            itemAngle = it.value / maxValue * 360
            curAngle += itemAngle
            if (curAngle > hAngle){
                canvas.drawArc(rect, startAngle, itemAngle, false, mPaint)
            }
            startAngle += itemAngle
        }
        logD("startAngle=$startAngle, hAngle=$hAngle, itemAngle=$itemAngle")

        // startAngle now marks where the last segment ends; below 250° means the total sweep is
        // under 340°. In that case, if the last segment is wider than hAngle, a 1° round-capped
        // arc in its color rounds off the end.
        if (startAngle < 250 && itemAngle>hAngle){
            mPaint.strokeCap = Paint.Cap.ROUND
            canvas.drawArc(rect,  startAngle, 1f, false, mPaint)
        }

        // When some sweep was drawn and the ring isn't nearly closed, a 1° round-capped arc in the
        // first item's color rounds off the start at the top.
        if(startAngle > -90f && startAngle < 250){
            mPaint.strokeCap = Paint.Cap.ROUND
            mPaint.color = Color.parseColor(items[0].color)
            canvas.drawArc(rect,  -90f, 1f, false, mPaint)
        }

    }
}
