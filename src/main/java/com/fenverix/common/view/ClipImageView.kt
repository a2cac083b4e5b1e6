/*
 * Draws the image clipped to a rounded rectangle of the view's size and writes that same clipped
 * picture to a file. roundFrame turns the dp radius into pixels on each call, so drawing and
 * saving share one shape, and saving reuses the image matrix set for display.
 */
package com.fenverix.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView
import app.helper.DisplayHelper
import app.helper.FileUtil
import java.io.File

/**
 * Shows the image filling its frame (centre crop) with the corners rounded by the radius (dp); the
 * frame is the clip. The clipped image is saved as the frame shows it, at the frame's size, or
 * with autoScale no larger than [MAX_SIDE] px a side.
 */
class ClipImageView(context: Context?, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var radius = 0f

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Clipping before super.onDraw cuts the image to the frame, and save and restore keep the
        // clip off any later drawing on this canvas.
        canvas.clipPath(roundFrame(width.toFloat(), height.toFloat()))
        super.onDraw(canvas)
        canvas.restore()
    }

    private fun roundFrame(w: Float, h: Float): Path {
        val r = DisplayHelper.dpToPxFloat(radius)
        return Path().apply { addRoundRect(0f, 0f, w, h, r, r, Path.Direction.CW) }
    }

    /** Throws when no image is shown yet. */
    fun saveClippedImage(path: String, autoScale: Boolean) {
        val image = drawable ?: throw IllegalStateException("no image to clip")
        // A 1024 by 768 view gives 512 / 1024 = 0.5 and so a 512 by 384 bitmap, while smaller
        // views keep a scale of 1 and are never enlarged.
        val scale = if (autoScale) minOf(1f, MAX_SIDE / maxOf(width, height)) else 1f
        // Before layout the view's size is 0, and the bitmap falls back to 1 by 1 pixel.
        val bitmap = Bitmap.createBitmap((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        canvas.clipPath(roundFrame(width.toFloat(), height.toFloat()))
        // The matrix applies the centre crop, so the saved picture matches what the screen shows.
        canvas.concat(imageMatrix)
        image.draw(canvas)
        File(path).parentFile?.mkdirs()
        FileUtil.instance.saveBitmap(path, bitmap)
    }

    companion object {
        const val MAX_SIDE = 512f
    }
}
