/*
 * Draws bitmaps into the bitmap passed to the constructor, so each addBitmap call layers on top of
 * earlier ones, and getBitmap returns that same bitmap.
 */
package com.fenverix.desktopnote.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Gravity

class BgBitmap(private val bgBitmap: Bitmap) {

    fun addBitmap(bitmap: Bitmap, startX: Int, startY: Int, width: Int, height: Int, gravity: Int? = null) {
        val canvas = Canvas(bgBitmap)

        var startX = startX
        var startY = startY

        // Gravity replaces the given start: CENTER sets both axes, and the other two set one axis
        // each. Example: a 200-wide background and a 50-wide bitmap give startX 75.
        if (gravity == Gravity.CENTER) {
            startX = ((bgBitmap.width - bitmap.width) / 2f).toInt()
            startY = ((bgBitmap.height - bitmap.height) / 2f).toInt()
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            startX = ((bgBitmap.width - bitmap.width) / 2f).toInt()
        } else if (gravity == Gravity.CENTER_VERTICAL) {
            startY = ((bgBitmap.height - bitmap.height) / 2f).toInt()
        }

        // Source and destination rects are the same size, so the bitmap is drawn unscaled.
        canvas.drawBitmap(
            bitmap, Rect(0, 0, bitmap.width, bitmap.height),
            Rect(startX, startY, startX + bitmap.width, startY + bitmap.height), null
        )
    }

    fun getBitmap(): Bitmap {
        return bgBitmap
    }
}
