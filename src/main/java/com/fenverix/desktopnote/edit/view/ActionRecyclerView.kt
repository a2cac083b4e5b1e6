/*
 * A RecyclerView that the editor drags and selects as one element instead of letting its items
 * handle touches. onInterceptTouchEvent claims every gesture, so all events reach onTouchEvent.
 * There, DOWN records a DownTouchParam, MOVE events go to refreshLayout when isMovable is set, and
 * UP calls recordListener after a drag. Scrolling and other RecyclerView handling get events only
 * while no drag is active. triggerClick or showBorder sets selection and hideBorder clears it, and
 * onDraw draws a black frame while the view is selected.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.libmodel.template.model.Element

class ActionRecyclerView : RecyclerView, ActionView {

    var isMovable: Boolean = true
    var isSelectable: Boolean = true
        set(value) {
            field = value
            setPadding(0, 0, 0, 0)
            invalidate()
        }
    private var isMoving: Boolean = false
    private val borderWidth = SizeUtil.dp2px(2f)
    private var isSelect = false
    override lateinit var element: Element
    override var movingListener: (() -> Unit)? = null
    override var recordListener: (() -> Unit)? = null
    /**
     * Left unconfigured here; drawRect sets style, color and width on each draw.
     */
    private val borderPaint = Paint()
    private val borderColor: Int = Color.BLACK
    override var parentWidth: Int = 0
    override var parentHeight: Int = 0
    private var downTouchParam: DownTouchParam

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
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
                    // Uses the same three-stroke-width margin as the column and image views.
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
                // Unlike the image view, there is no selection check here, so any completed drag
                // is recorded.
                if (isMoving) {
                    recordListener?.invoke()
                }
                isMoving = false
            }
        }
        logD("isMoving=$isMoving")
        if (!isMoving) {
            super.onTouchEvent(event)
        }
        return true
    }

    /**
     * 拦截全部触摸事件，由自身处理
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // Returning true for every event, DOWN included, means item views never receive touches.
        return true
    }

    override fun triggerClick(listener: (Boolean) -> Unit) {
        if (!isSelectable) {
            return
        }
        // The listener is called at once rather than registered for a later click, and the view
        // becomes selected right away.
        listener(true)
        isSelect = true
        invalidate()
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
        if (!isSelect) {
            return
        }
        canvas ?: return
        // 绘制
        drawRect(canvas)
    }

    private fun drawRect(canvas: Canvas) {
        // Paint settings are reapplied on every draw. Alpha comes from the color itself, which is
        // fully opaque for black.
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth.toFloat()
        canvas.drawActionRect(borderPaint, this)

    }
}
