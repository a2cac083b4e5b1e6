/*
 * Draws a filled circle centred in its bounds, then a stroked ring over it unless borderWidth is
 * -1. setBounds stores right and bottom as width and height, so the drawing assumes bounds start
 * at 0,0.
 */
package com.fenverix.common.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Paint.Style
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CircleDrawable(private val color: Int,
                     private val borderColor: Int = 0x5F7F7F7F,
                     private val borderWidth: Float = 6f
): Drawable() {
    private val shapePaint = Paint()
    private val borderPaint = Paint()

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        height = bottom
        width = right
    }

    private var height = 0
    private var width = 0

    init {
        shapePaint.color = color
        shapePaint.isAntiAlias = true
        shapePaint.style = Style.FILL

        borderPaint.color = borderColor
        borderPaint.isAntiAlias = true
        borderPaint.style = Style.STROKE
        borderPaint.strokeWidth = borderWidth
    }

    override fun draw(canvas: Canvas) {
        // The radius is half the shorter side: with 200 by 100 bounds the centre is (100, 50) and
        // the radius is 50. The ring uses 47, pulled in by 3.
        canvas.drawCircle(
            width/2f,  //圆心x坐标
            height/2f,  //圆心y坐标
            (if (height/2 > width/2) width else height)/2f,  //半径
            shapePaint
        )
        // Only the exact value -1 turns the ring off; a width of 0 still draws a stroke.
        if (borderWidth != -1f) {
            canvas.drawCircle(
                width/2f,  //圆心x坐标
                height/2f,  //圆心y坐标
                (if (height/2 > width/2) width else height)/2f-3,  //半径
                borderPaint
            )
        }
    }

    /**
     * Alpha and the color filter reach only the fill paint, so the ring keeps its own color.
     */
    override fun setAlpha(alpha: Int) {
        shapePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shapePaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
