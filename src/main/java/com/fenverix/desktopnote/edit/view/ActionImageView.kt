/*
 * Shows an image that can be dragged and selected inside the editor, and draws a black frame only
 * while it is selected. isMovable controls dragging and isSelectable controls whether a click can
 * select it. On the touch path, DOWN stores a DownTouchParam, each MOVE passes it to
 * refreshLayout, and UP calls recordListener only if the view was movable, selected and actually
 * dragged. triggerClick, showBorder and hideBorder set isSelect and call invalidate, and onDraw
 * then paints the frame over the image.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.libmodel.template.model.Element

class ActionImageView : AppCompatImageView, ActionView {

    companion object {
        const val TAG = "ImageActionView"
    }

    /**
     * When false, MOVE events never start a drag, so neither a layout update nor a record happens.
     */
    var isMovable: Boolean = true
    var isSelectable: Boolean = true
        set(value) {
            field = value
            // Padding is forced back to zero whenever selectability changes, which keeps the image
            // flush with the view bounds.
            setPadding(0, 0, 0, 0)
            invalidate()
        }
    private var isMoving: Boolean = false
    private val borderWidth = SizeUtil.dp2px(2f)
    private var isSelect = false
    override lateinit var element: Element
    override var movingListener: (() -> Unit)? = null
    override var recordListener: (() -> Unit)? = null
    private val borderPaint: Paint
    private val borderColor: Int = Color.BLACK
    override var parentWidth: Int = 0
    override var parentHeight: Int = 0
    private var downTouchParam: DownTouchParam

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    )

    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int) : super(
        context,
        attributeSet,
        defAttr
    )

    init {
        borderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth.toFloat()
            alpha = 150
        }
        downTouchParam = DownTouchParam()
        setPadding(0, 0, 0, 0)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                downTouchParam = event.downTouch(this)
            }
            MotionEvent.ACTION_MOVE -> {
                if (isMovable) {
                    isMoving = true
                    refreshLayout(
                        isSelect,
                        event,
                        this,
                        borderWidth * 3f,
                        downTouchParam
                    )
                }
            }
            MotionEvent.ACTION_UP -> {
                // A drag is recorded only for a selected view. Dragging an unselected movable view
                // still calls refreshLayout but leaves no record.
                if (isMovable && isSelect) {
                    if (isMoving) {
                        recordListener?.invoke()
                    }
                }
                isMoving = false
            }
        }
        // The selection and drag state above is updated even for a non-clickable view. Returning
        // false on DOWN means Android stops delivering the rest of that gesture here.
        if (!isClickable) {
            return false
        }
        if (!isMoving) {
            super.onTouchEvent(event)
        }
        return true
    }

    override fun triggerClick(listener: (Boolean) -> Unit) {
        // When the view is not selectable, no click listener is installed, so any listener set
        // earlier stays in place.
        if (!isSelectable) {
            return
        }
        setOnClickListener {
            listener(true)
            // A click marks the image selected and redraws it so the frame appears.
            isSelect = true
            invalidate()
        }
    }

    override fun hideBorder() {
        isSelect = false
        invalidate()
    }

    override fun showBorder() {
        isSelect = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The frame is drawn after the image, so it sits on top; when the view is unselected it is
        // not drawn at all.
        if (!isSelect) {
            return
        }
        canvas ?: return
        // 绘制
        drawRect(canvas)
    }

    private fun drawRect(canvas: Canvas) {
        borderPaint.color = borderColor
        // Alpha is set after the color because setColor also replaces the paint's alpha.
        borderPaint.alpha = 150
        canvas.drawActionRect(borderPaint, this)

    }

    override fun requestLayout() {
        // Each layout request is logged before the normal request goes ahead.
        logD("requestLayout", "freetest")
        super.requestLayout()
    }
}
