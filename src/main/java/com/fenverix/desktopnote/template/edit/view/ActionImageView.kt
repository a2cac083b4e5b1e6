/*
 * An image view that is selected by a click, drawn with a black border while selected, and dragged
 * within its parent through the dragTo and computeTouchBounds helpers. selectable controls whether
 * setResizeStateListener installs the click handler, and movable controls whether moves count as
 * drags. recordListener fires only when a drag of a selected, movable view ends.
 */
package com.fenverix.desktopnote.template.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.card.model.ElementBase
import app.helper.DisplayHelper
import app.helper.logInfo
import app.resize.DownTouchParam
import app.resize.Resizable

class ActionImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Resizable {

    val strokeWidth = DisplayHelper.instance.dpToPx(2f)
    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ActionImageView.strokeWidth.toFloat()
        alpha = 150
    }
    private val borderColor = Color.BLACK
    var touchBounds = DownTouchParam()
    var dragging = false
    private var selected = false
    var selectable: Boolean = true
        set(value) {
            field = value
            // Resets padding to zero whenever selectable is assigned, whatever the new value.
            setPadding(0, 0, 0, 0)
            invalidate()
        }
    override var movingListener: (() -> Unit)? = null
    override var recordListener: (() -> Unit)? = null
    var movable: Boolean = true
    override var parentWidth = 0
    override var parentHeight = 0
    override lateinit var element: ElementBase

    init {
        setPadding(0, 0, 0, 0)
    }

    override fun startResize() {
        selected = true
        invalidate()
    }

    override fun stopResize() {
        selected = false
        invalidate()
    }

    private fun drawBorder(canvas: Canvas) {
        strokePaint.color = borderColor
        // Alpha is set after the colour, since setting a colour on a Paint also replaces its
        // alpha.
        strokePaint.alpha = 150
        drawWith(canvas, strokePaint, this)
    }

    override fun setResizeStateListener(listener: (Boolean) -> Unit) {
        // Views that are not selectable get no click listener, so clicks never select them.
        if (!selectable) return
        setOnClickListener {
            listener.invoke(true)
            selected = true
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!selected || canvas == null) return
        drawBorder(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (movable && selected && dragging) {
                    recordListener?.invoke()
                }
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (movable) {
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
        // The flags above are updated first. Returning false here on ACTION_DOWN means Android
        // delivers no further events of that gesture to this view; setOnClickListener is what
        // makes the view clickable.
        if (!isClickable) return false
        // While a drag is in progress, MOVE events are kept from super.
        if (!dragging) super.onTouchEvent(event)
        return true
    }

    override fun requestLayout() {
        logInfo("requestLayout","freetest")
        super.requestLayout()
    }

    companion object
}
