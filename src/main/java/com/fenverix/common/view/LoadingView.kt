/*
 * Draws one filled circle centred in the view; setRadius changes its share of half the short side
 * and asks for a redraw.
 */
package com.fenverix.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A pulsing dot shown while the widget is being applied; the radius is a share of half the
 * view's short side (0.5 at rest).
 */
class LoadingView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xccffffff.toInt() }
    private var radius = 0.5f

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 200 by 100 view at 0.5 gives 100 / 2 * 0.5 = 25 px, and a share of 1 touches the short
        // sides.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f * radius, paint)
    }
}
