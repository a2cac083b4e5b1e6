/*
 * Text view that a user selects by tapping and then drags or resizes by touch inside a parent,
 * drawing a black border while selected. Touch handling relies on ActionView: ACTION_DOWN stores a
 * DownTouchParam snapshot, each ACTION_MOVE passes it to refreshLayout with a minimum size of
 * three border widths, and ACTION_UP reports a finished drag through recordListener. The selection
 * flag is shared by the click listener from triggerClick, showBorder, hideBorder and onDraw, which
 * strokes the border only while selected. The owner must set parentWidth, parentHeight and element
 * before dragging, because the clamps and edge rules read them.
 */
package com.fenverix.desktopnote.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.libmodel.template.model.Element

class ActionTextView : AppCompatTextView,
    ActionView {

    override lateinit var element: Element
    override var parentWidth: Int = 0
    override var parentHeight: Int = 0
    override var movingListener: (() -> Unit)? = null
    override var recordListener: (() -> Unit)? = null

    private var isSelect = false
    private var isMoving = false
    private val borderPaint = Paint()
    private val borderColor = Color.BLACK
    /**
     * Border stroke width in pixels, also used as padding and, times three, as the minimum size
     * while resizing.
     */
    private val borderWidth = SizeUtil.dp2px(2f)
    /**
     * Snapshot from the last ACTION_DOWN; refreshLayout measures every move against it.
     */
    private var downTouchParam = DownTouchParam()

    constructor(context: Context) : super(context) {
        includeFontPadding = false
        // Padding equal to the stroke keeps text out from under the border, which is drawn inside
        // the view's bounds.
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
        hint = "点击添加文字"
        setHintTextColor(Color.GRAY)
        setFirstBaselineToTopHeight(0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        includeFontPadding = false
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
        hint = "点击添加文字"
        setHintTextColor(Color.GRAY)
        setFirstBaselineToTopHeight(0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        includeFontPadding = false
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
        hint = "点击添加文字"
        setHintTextColor(Color.GRAY)
        setFirstBaselineToTopHeight(0)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        logD("onTouchEventText")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                downTouchParam = downTouch(event, this)
            }
            MotionEvent.ACTION_MOVE -> {
                isMoving = true
                // minSize is three border widths, e.g. 18 px for a 6 px border, so a resized side
                // can't shrink below that.
                refreshLayout(isSelect, event, this, borderWidth * 3f, downTouchParam)
            }
            MotionEvent.ACTION_UP -> {
                // A release after movement on an unselected view falls through to super below, so
                // it can still register as a click.
                if (isMoving) {
                    recordListener?.invoke()
                    isMoving = false
                    // Only a selected view is dragged; its release ends with a cancel, not a click.
                    if (isSelect) {
                        // The copy leaves the caller's event untouched; recycle returns the copy
                        // to the pool.
                        val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
                        super.onTouchEvent(cancel)
                        cancel.recycle()
                        return true
                    }
                }
                isMoving = false
            }
        }
        // super never receives move events, so its press state ends only with the up or cancel it
        // is given.
        if (isMoving) return true
        super.onTouchEvent(event)
        return true
    }

    override fun triggerClick(listener: (Boolean) -> Unit) {
        // Replaces any earlier click listener; the callback runs before the view marks itself
        // selected and redraws.
        setOnClickListener {
            listener(true)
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
        if (isSelect) {
            canvas ?: return
            drawRect(canvas)
        }
    }

    private fun drawRect(canvas: Canvas) {
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = borderColor
        borderPaint.strokeWidth = borderWidth.toFloat()
        drawActionRect(canvas, borderPaint, this)
    }

}
