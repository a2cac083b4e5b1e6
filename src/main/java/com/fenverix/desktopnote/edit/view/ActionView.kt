/*
 * Default drag, resize and border-drawing behaviour for editable views inside a fixed-size parent.
 * A touch starts with downTouch, which uses checkPosition to place the press in a 30 px edge band
 * or the interior and records the view's bounds. refreshLayout then turns each move into a new
 * layout, moving the whole view for interior presses or shifting one edge for band presses,
 * clamped to parentWidth and parentHeight. move and setSize place or resize the view directly
 * within the same parent bounds. Implementers supply the parent size, element and listeners, and
 * drawActionRect paints the border inside the view.
 */
package com.fenverix.desktopnote.edit.view

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.fenverix.common.util.logD
import com.fenverix.libmodel.template.model.Element

interface ActionView {

    companion object {
        /**
         * Touch region codes from checkPosition; OTHER_SPACE (0) means the interior and also
         * serves as the zero inset in drawing and clamps.
         */
        const val OTHER_SPACE = 0
        const val BORDER_LEFT = 1
        const val BORDER_TOP = 2
        const val BORDER_RIGHT = 3
        const val BORDER_BOTTOM = 4
        const val EDIT_TYPE_TEMPLATE = 1
        const val EDIT_TYPE_DATA = 2
        const val EDIT_TYPE_BOTH = 3
        const val EDIT_TYPE_NULL = 4
    }

    /**
     * Container bounds used by every clamp; they must hold the real parent size before any drag,
     * resize or setSize.
     */
    var parentWidth: Int
    var parentHeight: Int
    /**
     * Read by refreshLayout for its gravity and isWrapSize rules, so it must be assigned before a
     * selected view is dragged.
     */
    var element: Element
    var movingListener: (() -> Unit)?
    var recordListener: (() -> Unit)?
    fun triggerClick(listener: (Boolean) -> Unit)
    fun hideBorder()
    fun showBorder()

    /**
     * Captures the press point in view coordinates plus the view's right and bottom in parent
     * coordinates (view.x includes translation), so later moves can be measured against it.
     */
    fun downTouch(event: MotionEvent, view: View): DownTouchParam {
        val downTouchX = event.x
        val downTouchY = event.y
        val touchPosition = checkPosition(event, view)
        val downRight = view.x + view.width
        val downBottom = view.y + view.height
        // Arguments are positional; their order must match DownTouchParam's constructor.
        return DownTouchParam(
            touchPosition,
            downTouchX,
            downTouchY,
            downRight,
            downBottom,
            view.height.toFloat(),
            view.width.toFloat()
        )
    }

    @SuppressLint("DrawAllocation")
    fun drawActionRect(canvas: Canvas, borderPaint: Paint, view: View) {
        // Strokes are centred on the path, so insetting by half the stroke keeps it inside the
        // view: a 6 px stroke on a 100 px wide view uses a rect from 3 to 97 and paints 0 to 100.
        val halfStrokeWidth = borderPaint.strokeWidth / 2
        canvas.drawRect(
            OTHER_SPACE.toFloat() + halfStrokeWidth,
            OTHER_SPACE.toFloat() + halfStrokeWidth,
            view.width.toFloat() - halfStrokeWidth,
            view.height.toFloat() - halfStrokeWidth,
            borderPaint
        )
    }

    /**
     * 检查当前触点位置
     */
    @SuppressLint("RtlHardcoded", "RtlHardcoded", "RtlHardcoded", "RtlHardcoded")
    fun checkPosition(event: MotionEvent, view: View): Int {
        val x = event.x
        val y = event.y
        // Bands are tested bottom, top, left, right, so corners count as vertical edges; on a 50
        // px tall view y = 25 is BORDER_BOTTOM, and views under 60 px tall have no interior.
        return when {
            view.height - y < OTHER_SPACE.toFloat() + 30 -> BORDER_BOTTOM
            y - OTHER_SPACE.toFloat() < 30 -> BORDER_TOP
            x - OTHER_SPACE.toFloat() < 30 -> BORDER_LEFT
            view.width - x < OTHER_SPACE.toFloat() + 30 -> BORDER_RIGHT
            else -> OTHER_SPACE
        }
    }

    /**
     * Left and top stay within 0 and parent size minus view size; right and bottom follow the
     * requested position and are only capped at the parent edge.
     */
    fun move(view: View, left: Int, top: Int) {
        view.layout(
            left.coerceAtLeast(0).coerceAtMost(parentWidth - view.width),
            top.coerceAtLeast(0).coerceAtMost(parentHeight - view.height),
            (left + view.width).coerceAtMost(parentWidth),
            (top + view.height).coerceAtMost(parentHeight)
        )
    }

    @SuppressLint("RtlHardcoded", "RtlHardcoded", "RtlHardcoded", "RtlHardcoded")
    fun refreshLayout(
        isSelect: Boolean,
        event: MotionEvent,
        view: View,
        minSize: Float,
        param: DownTouchParam
    ) {
        // Unselected views ignore moves, so only a selected view can be dragged or resized.
        if (!isSelect) return
        // Horizontally centred elements keep their x: interior drags move only vertically and left
        // or right resizing is ignored.
        val isSelfParentLayoutGravityCenterHorizontal =
            element.layoutGravity == Gravity.CENTER_HORIZONTAL
        // isWrapSize -1 locks the height, -2 locks the width
        if (element.isWrapSize == -1 && (param.touchPosition == BORDER_TOP || param.touchPosition == BORDER_BOTTOM)) return
        if (element.isWrapSize == -2 && (param.touchPosition == BORDER_LEFT || param.touchPosition == BORDER_RIGHT)) return
        if (isSelfParentLayoutGravityCenterHorizontal && (param.touchPosition == BORDER_LEFT || param.touchPosition == BORDER_RIGHT)) return
        val moveX = event.x
        val moveY = event.y
        var dx = view.x
        var dy = view.y
        var right = param.downRight
        var bottom = param.downBottom
        // Event coordinates are view-relative: when the view's left or top follows the finger
        // (interior, top, left), the offset is the step since the last layout; for right or bottom
        // the origin stays fixed, so the offset is the total since the press and is added to the
        // down-time edge.
        val offsetX = moveX - param.downTouchX
        val offsetY = moveY - param.downTouchY
        when (param.touchPosition) {
            OTHER_SPACE -> {
                // Example: parentWidth 500, downWidth 100, view.x 390 and offsetX 30 give 420,
                // clamped to 400, so right becomes 500.
                val margin = if (isSelfParentLayoutGravityCenterHorizontal) view.x else view.x + offsetX
                dx = margin.coerceAtLeast(OTHER_SPACE.toFloat())
                    .coerceAtMost(parentWidth - param.downWidth)
                dy = (view.y + offsetY).coerceAtLeast(OTHER_SPACE.toFloat())
                    .coerceAtMost(parentHeight - param.downHeight)
                right = dx + param.downWidth
                bottom = dy + param.downHeight
            }
            // The top stays at least minSize above the fixed bottom and not above the parent; with
            // bottom 200 and minSize 18 it can't pass 182.
            BORDER_TOP -> dy =
                (view.y + offsetY).coerceAtMost(bottom - minSize).coerceAtLeast(OTHER_SPACE.toFloat())
            BORDER_LEFT -> dx = (view.x + offsetX).coerceAtMost(right - minSize)
                .coerceAtLeast(OTHER_SPACE.toFloat())
            BORDER_RIGHT -> {
                // Example: downRight 300 and offsetX 20 give right 320, kept at least minSize
                // right of the left edge and within parentWidth.
                right = (param.downRight + offsetX).coerceAtLeast(view.x + minSize)
                    .coerceAtMost(parentWidth.toFloat())
            }
            BORDER_BOTTOM -> bottom =
                (param.downBottom + offsetY).coerceAtLeast(view.y + minSize)
                    .coerceAtMost(parentHeight.toFloat())
            else -> {
            }
        }
        // Float bounds are truncated to ints; right and bottom keep their press-time values unless
        // this move changed them.
        view.layout(dx.toInt(), dy.toInt(), right.toInt(), bottom.toInt())
        // Fires after every layout this method performs, whether or not the bounds changed.
        movingListener?.invoke()
    }

    fun setSize(view: View, width: Int, height: Int) {
        // Half the size change goes on each side so the view resizes around its centre: width 100
        // at left 50 set to 140 gives offset 20, left 30, right 170. An offset of 0.5 truncates to
        // 0, so 100 set to 101 stays 100.
        val widthOffset = (width - view.width).toFloat() / 2
        val heightOffset = (height - view.height).toFloat() / 2
        logD(
            "view.bottom=${view.bottom} heightOffset=$heightOffset height=$height view.height=${view.height}",
            "loglog"
        )
        // Edges are clamped independently, so near the parent's border the view is cut rather than
        // shifted and ends smaller than requested.
        view.layout(
            (view.left - widthOffset.toInt()).coerceAtLeast(0),
            (view.top - heightOffset.toInt()).coerceAtLeast(0),
            (view.right + widthOffset.toInt()).coerceAtMost(parentWidth),
            (view.bottom + heightOffset.toInt()).coerceAtMost(parentHeight)
        )
    }
}
