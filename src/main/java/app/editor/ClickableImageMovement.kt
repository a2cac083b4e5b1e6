/*
 * Turns taps on ClickableImageSpan regions of a TextView into click calls, and leaves other touch
 * handling to LinkMovementMethod. A press on a span records its vertical position, and each move
 * updates the distance from that position. A release on a span fires onClick only if that distance
 * stayed under 10 pixels. A single shared instance holds this touch state.
 */
package app.editor

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import com.fenverix.richtextx.image.ClickableImageSpan
import kotlin.math.abs

class ClickableImageMovement : LinkMovementMethod() {

    private var downY = 0f
    private var movedDistance = 0f
    companion object {
        /**
         * Created on first access of MOVEMENT, so every caller shares the same downY and
         * movedDistance.
         */
        private val instance = lazy { ClickableImageMovement() }
        val MOVEMENT: ClickableImageMovement get() = instance.value
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        val action = event!!.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Converts view coordinates to layout coordinates; for example, a touch at x=50 with
            // 16 px left padding and scrollX 0 gives 34.
            val x = event.x.toInt() - widget!!.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())

            // Spans are looked up at a single offset, so only a span covering the tapped character
            // matches, and the first one found is used.
            val link = buffer!!.getSpans(offset, offset, ClickableImageSpan::class.java)

            if (link.isNotEmpty()) {
                val clickableSpan = link[0]
                if (action == MotionEvent.ACTION_DOWN) {
                    downY = event.y
                    movedDistance = 0f
                } else if (action == MotionEvent.ACTION_UP) {
                    // 移动距离较小时才视为点击
                    if (movedDistance < 10) {
                        clickableSpan.onClick(widget, x, y)
                    }
                }
            } else {
                // Tapping outside any image span clears the selection in the buffer.
                Selection.removeSelection(buffer)
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Only vertical movement counts: a drift from y=100 to y=106 gives 6, which still
            // counts as a click on release.
            movedDistance = abs(event.y - downY)
        }
        // Always delegates, so the base class's own touch handling still runs after an image
        // click.
        return super.onTouchEvent(widget, buffer, event)
    }
}
