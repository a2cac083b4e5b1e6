/*
 * Draws one rounded rectangle inset by padding in one of three modes: filled, outline only once
 * setBorderWidth gets a positive width, or a ring from addBorder drawn before the fill. An
 * optional shadow uses padding as its blur radius. getBitmap renders into an ARGB_4444 bitmap of
 * the bounds, so bounds must be set first.
 */
package com.fenverix.common.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class ColorDrawable(private val color: Int,
                    private val corner:Float )
    :
    Drawable() {
    var padding : Float = 0f

    private var borderColor :Int = Color.parseColor("#30000000")
    private var borderWidth = 0f
    private var onlyBorder = false
    private var shadowColor :Int? = null
    private var hasBorder =false

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
        isAntiAlias = true
        isFilterBitmap = true
    }

    private val defaultWidth = 500
    private val defaultHeight = 1000

    fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(bounds.width(),
            bounds.height(), Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        val pfd = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        canvas.drawFilter = pfd
        draw(canvas)
        return bitmap
    }

    /**
     * Positive sizes only; a rejected size also skips the borderWidth change. This call overwrites
     * any width set by addBorder, with 0 by default, and leaves outline mode unchanged.
     */
    fun setSize(width: Int, height: Int, borderWidth : Float = 0f) {
        if (width <= 0 || height <= 0) return
        setBounds(0, 0, width, height)
        this.borderWidth = borderWidth
    }

    /**
     * A width above 0 switches to outline mode; 0 or less returns to fill mode but keeps the width
     * as an inset.
     */
    fun setBorderWidth(borderWidth : Float){
        onlyBorder = borderWidth > 0f
        this.borderWidth = borderWidth
    }

    /**
     * Sets the ring width to 3 and keeps the previous border color when null is passed.
     */
    fun addBorder(borderColor: Int?=null){
        hasBorder =true
        this.borderWidth = 3f
        borderColor?.let { this.borderColor = borderColor }
    }

    fun setShadowColor(color: Int){
        shadowColor = color
    }

    override fun draw(canvas: Canvas) {
        // The inset adds half the stroke so a stroke centred on the edge stays inside the bounds:
        // padding 4 and width 3 on 100 by 50 give 5.5,5.5 to 94.5,44.5.
        var rect = RectF(padding + borderWidth / 2,
            padding + borderWidth / 2,
            bounds.width() - padding - borderWidth / 2,
            bounds.height() - padding - borderWidth / 2)
        // Once set, the shadow layer stays on mPaint for every later pass, including the ring.
        if (shadowColor!=null){
            mPaint.setShadowLayer(padding,0f,0f, shadowColor!!)
        }
        if (hasBorder) {
            mPaint.color = borderColor
            mPaint.strokeWidth = borderWidth
            mPaint.style = Paint.Style.STROKE
            canvas.drawRoundRect(rect, corner, corner,mPaint)
            // The fill moves in by the full border width so it sits inside the ring: padding 4 and
            // width 3 on 100 by 50 give 7,7 to 93,43. The paint color then returns to the fill
            // color.
            rect = RectF(
                padding + this.borderWidth,
                padding + this.borderWidth,
                bounds.width() - padding - this.borderWidth,
                bounds.height() - padding - this.borderWidth
            )
            mPaint.color = color
        }
        // FILL must be set again because the ring pass leaves mPaint in STROKE style.
        if (onlyBorder){
            mPaint.strokeWidth = borderWidth
            mPaint.style = Paint.Style.STROKE
            canvas.drawRoundRect(rect, corner, corner,mPaint)
        }else {
            mPaint.style = Paint.Style.FILL
            canvas.drawRoundRect(rect, corner, corner,mPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
