/*
 * Lets the user drag, select and mark as being edited a LinearLayout of child views, and draws a
 * frame around it whose color shows its state. Touches go through onTouchEvent: DOWN stores a
 * DownTouchParam, each MOVE passes that snapshot and the event to refreshLayout unless isEdit is
 * set, and UP fires recordListener once if a drag took place. triggerClick's click handler or
 * showBorder turns selection on, and hideBorder turns it off and also leaves edit mode. Each
 * change calls invalidate, so onDraw repaints the frame and, in edit mode, a translucent red mask.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

import com.fenverix.common.util.SizeUtil
import com.fenverix.libmodel.template.model.Element

class ActionColumnView : LinearLayout, ActionView {

    /**
     * Public edit flag. While it is true, drags are ignored, clicks do not select, and onDraw uses
     * red and adds the mask. Only hideBorder clears it in this class.
     */
    var isEdit: Boolean = false
    private val maskPaint: Paint
    private var isMoving: Boolean = false
    private val borderWidth = SizeUtil.dp2px(2f)
    private var isSelect = false
    override lateinit var element: Element
    override var parentWidth: Int = 0
    override var parentHeight: Int = 0
    override var movingListener: (() -> Unit)? = null
    override var recordListener: (() -> Unit)? = null
    private val borderPaint: Paint
    private var borderColor: Int = Color.GREEN
    /**
     * Snapshot from the latest ACTION_DOWN, reused by every following MOVE of the same gesture.
     */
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
        maskPaint = Paint().apply {
            style = Paint.Style.FILL
            color = Color.RED
            alpha = 30
        }
        borderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth.toFloat()
        }
        downTouchParam = DownTouchParam()
        // 自身分割线带来的内边距
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is declined. Every non-null event returns true, so this view keeps
        // receiving the rest of the gesture.
        event ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                downTouchParam = event.downTouch(this)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isEdit) {
                    isMoving = true
                    // The margin passed is three stroke widths, for example 6 px when borderWidth
                    // is 2 px.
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
                if (isMoving) {
                    recordListener?.invoke()
                }
                // Cleared before the super call below, so the superclass still receives this UP
                // even after a drag.
                isMoving = false
            }
        }
        // While a drag is active, MOVE events are kept from the superclass handling.
        if (!isMoving) {
            super.onTouchEvent(event)
        }
        return true
    }

    override fun triggerClick(listener: (Boolean) -> Unit) {
        setOnClickListener {
            // The listener runs on every click, even in edit mode; only the selection change is
            // skipped then.
            listener(true)
            if (!isEdit) {
                isSelect = true
                invalidate()
            }
        }
    }

    override fun hideBorder() {
        isEdit = false
        isSelect = false
        invalidate()
    }

    override fun showBorder() {
        isSelect = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Edit mode's red takes priority over selection. An unselected view still gets a faint
        // frame in a fixed translucent color.
        borderColor = when {
            isEdit -> {
                Color.RED
            }
            isSelect -> {
                Color.BLACK
            }
            !isSelect -> {
                Color.parseColor("#30E91E63")
            }
            else -> {
                Color.GREEN
            }
        }
        canvas ?: return
        // 绘制
        drawRect(canvas)
        if (isEdit) {
            drawMask(canvas)
        }
    }

    private fun drawRect(canvas: Canvas) {
        borderPaint.alpha = 150
        borderPaint.color = borderColor
        canvas.drawActionRect(borderPaint, this)
    }

    private fun drawMask(canvas: Canvas) {
        // The mask uses the same rectangle helper as the frame but fills it with the low-alpha red
        // set up in maskPaint.
        canvas.drawActionRect(maskPaint, this)
    }
}
