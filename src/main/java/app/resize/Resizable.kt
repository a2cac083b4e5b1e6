/*
 * Lets a view be dragged and resized inside its parent by touch. The default methods hand the real
 * work to ResizeUtils. On touch down, computeTouchBounds records which edge was hit and the view's
 * geometry at that moment. On each move, dragTo turns the touch offset into new bounds. Every
 * move, resize and recenter ends in applyLayoutParams, which clamps size and margins using
 * parentWidth and parentHeight, so those values must be set first. An element whose layoutGravity
 * is 1 is always pinned to x 0.
 */
package app.resize

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.card.model.ElementBase
import app.card.model.Image
import app.func.Producer
import app.func.UnaryFunction
import app.helper.DisplayHelper
import app.helper.logInfo

/**
 * 可自由移动和缩放的 View
 */
interface Resizable {
    var element: ElementBase
    var parentWidth: Int
    var parentHeight: Int
    var recordListener: Producer<Unit>?

    fun startResize()

    fun stopResize()

    fun setResizeStateListener(listener: UnaryFunction<Boolean, Unit>)

    fun moveTo(view: View, x: Int, y: Int) = ResizeUtils.layoutAtPoint(this, view, x, y)

    fun resizeAroundCenter(view: View, width: Int, height: Int) = ResizeUtils.centerView(this, view, width, height)

    var movingListener: Producer<Unit>?

    fun computeTouchBounds(event: MotionEvent, view: View) = ResizeUtils.createDownTouchParam(this, event, view)

    fun dragTo(touchX: Float, touchY: Float, view: View, param: DownTouchParam) =
        ResizeUtils.moveOrResize(this, touchX, touchY, view, param)

    fun drawWith(canvas: Canvas, paint: Paint, view: View) = ResizeUtils.drawBorder(this, canvas, paint, view)

    companion object {
        // Smallest width or height, six dp in pixels, that an edge drag may shrink the view to.
        val handleSize = DisplayHelper.instance.dpToPx(6f)
    }

    object ResizeUtils {
        /**
         * 检测用户点击的是边框还是内部区域
         */
        fun getTouchEdge(resizable: Resizable, event: MotionEvent, view: View): Int {
            val x = event.x
            val y = event.y
            val edge = 30f
            return when {
                view.height - y < edge -> 4 // 下边界
                y - 0f < edge -> 2 // 上边界
                x - 0f < edge -> 1 // 左边界
                view.width - x < edge -> 3 // 右边界
                else -> 0 // 内部
            }
        }

        /**
         * The touch point is kept in view-local coordinates, while right and bottom are in parent
         * coordinates (view.x plus width).
         */
        fun createDownTouchParam(resizable: Resizable, event: MotionEvent, view: View): DownTouchParam {
            val x = event.x
            val y = event.y
            val touchPosition = getTouchEdge(resizable, event, view)
            val right = view.x + view.width
            val bottom = view.y + view.height
            val height = view.height.toFloat()
            val width = view.width.toFloat()
            return DownTouchParam(touchPosition, x, y, right, bottom, height, width)
        }

        /**
         * The rect is inset by half the stroke so the whole stroke is drawn inside the view.
         */
        fun drawBorder(resizable: Resizable, canvas: Canvas, borderPaint: Paint, view: View) {
            val strokeWidth = borderPaint.strokeWidth / 2
            val offset = 0 + strokeWidth
            val rect = RectF(
                offset, offset, view.width - strokeWidth, view.height - strokeWidth)
            val element = resizable.element
            val radius = if (element is Image) element.corner else 0f
            // An Image corner value scales half the shorter side. For example, a 200 by 100 rect
            // with corner 0.5 gives r 25. Non-Image elements get square corners.
            val r = Math.min(rect.width(), rect.height()) / 2 * radius
            canvas.drawRoundRect(rect, r, r, borderPaint)
        }

        fun layoutAtPoint(resizable: Resizable, view: View, x: Int, y: Int) {
            applyLayoutParams(resizable, view,
                if (resizable.element.layoutGravity == 1) 0 else x, y,
                view.width, view.height)
        }

        fun moveOrResize(resizable: Resizable, touchX: Float, touchY: Float, view: View, param: DownTouchParam) {
            // When wrapSize is MATCH_PARENT, top and bottom drags are ignored. When it is
            // WRAP_CONTENT, left and right drags are ignored.
            val wrapHeight = resizable.element.wrapSize == ViewGroup.LayoutParams.MATCH_PARENT
            val nonWrapHeight = wrapHeight && param.touchPosition in listOf(2, 4)
            val wrapWidth = resizable.element.wrapSize == ViewGroup.LayoutParams.WRAP_CONTENT
            val nonWrapWidth = wrapWidth && param.touchPosition in listOf(1, 3)
            if (nonWrapHeight || nonWrapWidth) return

            // Left and top start from where the view is now; right and bottom start from the
            // values recorded at touch down.
            var newLeft = view.x
            var newTop = view.y
            var newRight = param.downRight
            var newBottom = param.downBottom
            val dx = touchX - param.downTouchX
            val dy = touchY - param.downTouchY
            val handleSize = Resizable.handleSize
            when (param.touchPosition) {
                // A drag in the interior moves both edges and keeps the size recorded at touch
                // down.
                0 -> { newLeft = view.x + dx; newTop = view.y + dy
                    newRight = newLeft + param.downWidth
                    newBottom = newTop + param.downHeight }
                // Each edge drag stops handleSize short of the opposite edge. For example, with
                // downRight 300, left 250 and handleSize 18, dx 40 gives right 340, but dx -80 is
                // held at 268.
                1 -> newLeft = Math.min(view.x + dx, newRight - handleSize)
                2 -> newTop = Math.min(view.y + dy, newBottom - handleSize)
                3 -> newRight = Math.max(param.downRight + dx, newLeft + handleSize)
                4 -> newBottom = Math.max(param.downBottom + dy, newTop + handleSize)
            }
            var width = (newRight - newLeft).toInt()
            // Pinned elements ignore horizontal change and keep the width they had at touch down.
            if (resizable.element.layoutGravity == 1) {
                newLeft = 0f
                width = param.downWidth.toInt()
            }
            logInfo("[${newLeft}, ${newTop}, ${newRight}, ${newBottom}]", "resize_test")
            applyLayoutParams(resizable, view,
                newLeft.toInt(), newTop.toInt(),
                width, (newBottom - newTop).toInt()
            )
        }

        /**
         * Resizes the view while keeping its centre, starting from its layout position. For
         * example, left 50 and width 100 resized to 140 gives an offset of 20 and a new left of
         * 30.
         */
        fun centerView(resizable: Resizable, view: View, width: Int, height: Int) {
            val widthOffset = (width - view.width) / 2f
            val heightOffset = (height - view.height) / 2f
            logInfo("view.bottom=${view.bottom} heightOffset=$heightOffset height=$height view.height=${view.height}", "loglog")
            applyLayoutParams(resizable,
                view,
                if (resizable.element.layoutGravity == 1) 0 else view.left - widthOffset.toInt(),
                view.top - heightOffset.toInt(),
                width,
                height)
        }

        /**
         * Size is clamped to between 0 and the parent size, then the margin to between 0 and the
         * parent size minus that size, so the view stays inside the parent. For example, width 600
         * in a parent 500 wide becomes 500 with margin 0. If the parent size is still 0,
         * everything collapses to 0.
         */
        fun applyLayoutParams(resizable: Resizable, view: View,
                              x: Int, y: Int, width: Int, height: Int) {
            val nWidth = width.coerceAtLeast(0).coerceAtMost(resizable.parentWidth)
            val nHeight = height.coerceAtLeast(0).coerceAtMost(resizable.parentHeight)
            // The cast fails unless the view's layout params are MarginLayoutParams.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = x.coerceAtLeast(0).coerceAtMost(resizable.parentWidth - nWidth)
            layoutParams.topMargin = y.coerceAtLeast(0).coerceAtMost(resizable.parentHeight - nHeight)
            layoutParams.width = nWidth
            layoutParams.height = nHeight
            view.layoutParams = layoutParams
        }
    }
}
