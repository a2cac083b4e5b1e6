/*
 * Wraps a RecyclerView as a draggable, selectable element on an edit canvas, intercepting every
 * touch so gestures move the whole list rather than scrolling it or reaching its items. A down
 * event clears isMoving and captures a fresh touchState. While isMovable is true, each move event
 * passes that state to onMoveTouch. An up event after movement fires recordListener. While
 * isSelect is true, onDraw strokes a border through drawOverlay.
 */
package com.fenverix.desktopnote.template.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import g2.TouchState
import g2.TouchTarget
import h3.Element
import u0.DebugLog
import u0.DensityUtil

class ActionRecyclerView : RecyclerView, TouchTarget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    override var recordListener: (() -> Unit)? = null

    override var movingListener: (() -> Unit)? = null

    override var parentWidth: Int = 0
    override var parentHeight: Int = 0

    override lateinit var element: Element

    private val borderPaint = Paint()
    private val borderColor: Int = Color.BLACK
    /**
     * Border stroke width in pixels, converted from 2dp. Three times this value is what the touch
     * handler passes to onMoveTouch.
     */
    private val borderWidth: Int = DensityUtil.dp(2f)

    var touchState = TouchState()

    var isMoving: Boolean = false

    var isSelect = false

    var isMovable = true

    /**
     * Changing selectability resets padding to zero and redraws, but it does not clear a selection
     * that already exists.
     */
    var isSelectable = true
        set(value) {
            field = value
            setPadding(0, 0, 0, 0)
            invalidate()
        }

    init {
        setPadding(0, 0, 0, 0)
    }

    override fun clearSelection() {
        isSelect = false
        invalidate()
    }

    override fun markSelected() {
        isSelect = true
        invalidate()
    }

    /**
     * An unselectable list returns without ever calling listener. Otherwise listener receives true
     * and the border appears on the next draw.
     */
    override fun selectWithCallback(listener: (Boolean) -> Unit) {
        if (!isSelectable) {
            return
        }
        listener.invoke(true)
        isSelect = true
        invalidate()
    }

    private fun drawBorder(canvas: Canvas) {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth.toFloat()
        drawOverlay(canvas, borderPaint, this)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isSelect) {
            canvas ?: return
            drawBorder(canvas)
        }
    }

    // Take every touch here so the list moves as one element instead of its children handling it
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true;
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                // ACTION_MOVE reads this state, so it must be refreshed on every down. A move that
                // arrives without a preceding down reuses the previous gesture's state.
                touchState = createTouchState(event,this)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isMovable) {
                    isMoving = true
                    // The value passed here is borderWidth times three, for example 6px when
                    // borderWidth is 2px.
                    onMoveTouch(isSelect, event, this, borderWidth * 3f, touchState)
                }
            }

            MotionEvent.ACTION_UP -> {

                // Only a gesture that actually moved is recorded; a plain tap never invokes
                // recordListener.
                if (isMoving) {
                    recordListener?.invoke()
                }

                isMoving = false

            }
        }
        DebugLog.log("isMoving=$isMoving")
        // While moving, events stop reaching RecyclerView, so it does not scroll during a drag.
        // Returning true in all cases keeps the rest of the gesture coming to this view.
        if (!isMoving) {
            super.onTouchEvent(event)
        }
        return true
    }

}
