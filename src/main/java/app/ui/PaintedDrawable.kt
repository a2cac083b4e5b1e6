/*
 * Base drawable that gives itself fixed bounds of width by height when built and can render itself
 * into a new ARGB_8888 bitmap. Subclasses supply draw() and use the shared paint, which also
 * receives alpha and color filter changes.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.helper.logInfo

abstract class PaintedDrawable(
    val width: Int,
    val height: Int
) : Drawable() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        isFilterBitmap = true
    }

    init {
        setSize(width, height)
    }

    /**
     * Renders draw() at the current bounds size with anti-aliasing and bitmap filtering forced on.
     * It needs positive bounds, because Bitmap.createBitmap throws on a zero width or height.
     */
    open fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.setDrawFilter(PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        draw(canvas)
        return bitmap
    }

    open fun setSize(width: Int, height: Int) {
        // A non-positive size is ignored, so the bounds keep their earlier value.
        if (width <= 0 || height <= 0) return
        setBounds(0, 0, width, height)
        logInfo("setBounds.height()=${bounds.height()}", "StaticLayout")
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
