/*
 * Abstract drawable base that subclasses complete with draw. Bounds come from the constructor
 * size, 1000 by 500 by default. Subclasses share one anti-aliased fill Paint, whose alpha and
 * color filter follow the Drawable setters, and getBitmap renders the drawable into an ARGB_8888
 * bitmap.
 */
package com.fenverix.common.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.fenverix.common.util.logD

abstract class BaseDrawable(protected val width : Int = 1000,
                          protected val height : Int = 500,
)
    :
    Drawable() {

    protected val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        isFilterBitmap = true
    }

    init {
        setSize(width, height)
    }

    /**
     * The bitmap takes the current bounds' size, so bounds must be positive; Bitmap.createBitmap
     * throws on a zero width or height.
     */
    fun getBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            bounds.width(),
            bounds.height(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val pfd =
            PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )
        canvas.drawFilter = pfd
        draw(canvas)
        return bitmap
    }


    open fun setSize(width: Int, height: Int) {
        // Non-positive sizes are ignored and the previous bounds stay in place.
        if (width <= 0 || height <= 0) return
        setBounds(0, 0, width, height)
        ("setBounds.height()=${bounds.height()}").logD("StaticLayout")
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
