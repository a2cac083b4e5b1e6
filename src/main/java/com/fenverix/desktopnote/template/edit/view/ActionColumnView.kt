/*
 * A bordered LinearLayout that can be selected and dragged inside an editor, using the helpers
 * drawWith, dragTo and computeTouchBounds. A click selects it. ACTION_DOWN records the touch
 * origin, ACTION_MOVE drags the view while it is selected and outside edit mode, and ACTION_UP
 * reports a finished drag through recordListener. The isEdit and selected flags decide the border
 * colour and whether a translucent red fill is drawn on top.
 */
package com.fenverix.desktopnote.template.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import app.card.model.ElementBase
import app.helper.DisplayHelper
import app.resize.DownTouchParam
import app.resize.Resizable

class ActionColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Resizable {
    /**
     * 绘制边框的宽度
     */
    val strokeWidth = DisplayHelper.instance.dpToPx(2f)
    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ActionColumnView.strokeWidth.toFloat()
    }
    override var movingListener: (() -> Unit)? = null
    /**
     * 出现在编辑界面时，需要绘制的覆盖其上的颜色
     */
    private val fillPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.RED
        alpha = 30
    }
    /**
     * 拖动结束时的记录回调
     */
    override var recordListener: (() -> Unit)? = null
    /**
     * 是否处于选中状态
     */
    private var selected = false
    /**
     * 父容器的宽高
     */
    override var parentWidth: Int = 0
    override var parentHeight: Int = 0
    var highlightColor = Color.GREEN
    /**
     * 是否是编辑模式
     */
    var isEdit = false
    /**
     * 触点记录
     */
    var touchBounds = DownTouchParam()
    /**
     * 标识是否在滑动过程中
     */
    var dragging = false
    override lateinit var element: ElementBase

    init {
        // Insets the children by one stroke width on every side, the same width strokePaint draws
        // with.
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
    }

    override fun startResize() {
        selected = true
        invalidate()
    }

    override fun stopResize() {
        // Leaving resize also leaves edit mode, so the next draw uses the unselected colour and
        // drops the fill.
        isEdit = false
        selected = false
        invalidate()
    }

    private fun drawFill(canvas: Canvas) {
        drawWith(canvas, fillPaint, this)
    }

    private fun drawStroke(canvas: Canvas) {
        strokePaint.alpha = 150
        strokePaint.color = highlightColor
        drawWith(canvas, strokePaint, this)
    }

    /**
     * The listener receives true on every click, but a click in edit mode does not change the
     * selection.
     */
    override fun setResizeStateListener(listener: (Boolean) -> Unit) {
        setOnClickListener {
            listener.invoke(true)
            if (isEdit) return@setOnClickListener
            selected = true
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Colour precedence: edit mode gives red, otherwise selected gives black, otherwise the
        // parsed translucent colour. highlightColor is reassigned on every draw, so a value set
        // from outside is replaced here.
        highlightColor = if (isEdit) {
            Color.RED
        } else if (selected) {
            Color.BLACK
        }else if (!selected) {
            Color.parseColor("#30E91E63")
        } else {
            Color.GREEN
        }
        if (canvas == null) return

        drawStroke(canvas)
        if (isEdit) {
            drawFill(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    recordListener?.invoke()
                }
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // In edit mode, moves are left to super. Otherwise any move counts as a drag even
                // when the view is unselected, which keeps later MOVE events from super, but the
                // view only moves once it is selected.
                if (!isEdit) {
                    dragging = true
                    if (selected) {
                        dragTo(event.x, event.y, this, touchBounds)
                        movingListener?.invoke()
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                touchBounds = computeTouchBounds(event, this)
            }
        }
        if (!dragging) super.onTouchEvent(event)
        return true
    }
}
