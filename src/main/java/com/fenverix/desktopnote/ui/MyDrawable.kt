/*
 * Draws a filled circle with an optional ring border, sized to the smaller side of its bounds.
 * setBounds records the size, and draw centers both circles in it.
 */
package com.fenverix.desktopnote.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class MyDrawable(
    private val color: Int,
    private val borderColor: Int = 0x5F7F7F7F,
    private val borderWidth: Float = 6f
): Drawable() {

    private var height = 0
    private var width = 0

    private val shapePaint = Paint().apply {
        this.color = color
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint().apply {
        this.color = borderColor
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }

    /**
     * Right and bottom are stored as width and height, so they match the real size only when the
     * bounds start at 0,0.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        height = bottom
        width = right
    }

    override fun draw(canvas: Canvas) {
        // The radius is half the smaller side, so bounds of 100 by 60 give center (50, 30) and
        // radius 30.
        canvas.drawCircle(
            width/2f,
            height/2f,
            (if (height/2 > width/2) width.toFloat() else height.toFloat())/2,
            shapePaint
        )
        // a border width of -1 means no border is drawn
        if (borderWidth != -1f) {
            // The fixed 3px inset is half the default 6px stroke, so with default values the ring
            // spans radius 24 to 30, inside the fill.
            canvas.drawCircle(
                width/2f,
                height/2f,
                (if (height / 2 > width / 2) width.toFloat() else height.toFloat()) / 2 - 3f,
                borderPaint
            )
        }

    }

    /**
     * Alpha and the color filter change only the fill paint, and the border keeps its own color.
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
