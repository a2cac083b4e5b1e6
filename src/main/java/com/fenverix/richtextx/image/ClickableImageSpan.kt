/*
 * Baseline-aligned image span that records where it was last drawn and routes taps by position. A
 * top-right zone goes to the delete listener and an inner zone to the click listener, each given
 * the image URL.
 */
package com.fenverix.richtextx.image

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import com.fenverix.richtextx.image.api.ImageClick
import com.fenverix.richtextx.image.api.ImageDelete

class ClickableImageSpan(drawable: Drawable, private val imgUrl: String) : ImageSpan(drawable, imgUrl, DynamicDrawableSpan.ALIGN_BASELINE){
    /**
     * Canvas width, line bottom and line top from the last draw; all are 0 before the first draw,
     * so taps at non-negative x match no zone.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var top: Int = 0

    private var onClick: ImageClick? = null
    private var onDelete: ImageDelete? = null

    fun setOnCLickListener(listener: ImageClick){
        onClick = listener
    }

    fun setOnDeleteListener(listener: ImageDelete){
        onDelete = listener
    }

    fun onClick(view: View, touchX: Int, touchY: Int){
        // The delete zone is checked first, so it wins where the zones overlap; e.g. canvas width
        // 1080 and top 200 give x 981..1079 and y 201..299.
        if (touchX > width - 100 && touchX < width && touchY > top && touchY < top + 100) {
            onDelete?.onDelete(view, imgUrl)
        } else if (touchX > 30 && touchX < width - 30 && touchY > top + 50 && touchY < height - 50) {
            onClick?.onClick(view, imgUrl)
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        getSize(
            paint,
            text?.subSequence(start, end)?.toString(),
            start,
            end,
            paint.fontMetricsInt
        )
        this.top = top
        this.width = canvas.width
        this.height = bottom
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
    }
}
