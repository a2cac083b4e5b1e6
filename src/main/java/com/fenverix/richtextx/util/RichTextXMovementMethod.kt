/*
 * Sends taps on image spans to the span's click handler and leaves links and scrolling to the base
 * link movement method. A press over an image records its height. Move events track vertical
 * distance from that height. A release fires the click only if movement stayed small, and every
 * event still reaches the base class.
 */
package com.fenverix.richtextx.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import com.fenverix.richtextx.image.ClickableImageSpan
import kotlin.math.abs

class RichTextXMovementMethod : LinkMovementMethod() {
    /**
     * Absolute vertical distance, in pixels, moved since the last press over an image span.
     */
    private var scrollY = 0f
    private var startY = 0f

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        val action = event!!.action
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN -> {
                // Removing padding and adding the view's scroll maps the touch into the scrolled
                // text layout, so the line and character offset are correct.
                var x = event.x.toInt()
                var y = event.y.toInt()
                x -= widget!!.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val imgSpans = buffer!!
                        .getSpans(off, off, ClickableImageSpan::class.java)
                if (imgSpans.isNotEmpty()) {
                    val span = imgSpans[0]
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            startY = event.y
                            // Distance is measured from this press, not an earlier gesture
                            scrollY = 0f
                        }
                        // A press at y 100 and release at 108 gives 8, so the click fires; at 112
                        // it gives 12 and does not.
                        MotionEvent.ACTION_UP ->
                            // Only treat it as a click if the finger barely moved
                            if (scrollY < 10) {
                                span.onClick(widget, x, y)
                            }
                    }
                } else {
                    Selection.removeSelection(buffer)
                }
            }
        }
        when (action) {
            MotionEvent.ACTION_MOVE ->
                scrollY = abs(event.y - startY)
        }
        // Runs for every action, so links keep working alongside image clicks.
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /**
         * One shared instance, created on first use.
         */
        val INSTANCE: RichTextXMovementMethod by lazy { RichTextXMovementMethod() }
    }

}
