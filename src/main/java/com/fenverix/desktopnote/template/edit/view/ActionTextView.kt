/*
 * Makes a TextView act as a draggable, selectable text element with the same gesture flow as the
 * list element. A down event captures touchState, a move event sets isMoving and passes the state
 * to onMoveTouch, and an up event after movement fires recordListener. Padding equal to
 * borderWidth keeps the text clear of the selection border that onDraw strokes. Selection is
 * driven by a click listener that selectWithCallback installs through TextView's own click
 * handling.
 */
package com.fenverix.desktopnote.template.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import g2.TouchState
import g2.TouchTarget
import h3.Element
import u0.DebugLog
import u0.DensityUtil

class ActionTextView : AppCompatTextView, TouchTarget {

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
    private val borderWidth: Int = DensityUtil.dp(2f)

    var touchState = TouchState()

    var isMoving: Boolean = false

    var isSelect = false

    init {
        includeFontPadding = false
        // Insets the text by the border width on every side so the stroked border does not overlap
        // the glyphs.
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth)

        // Gray placeholder hint, shown while the text is empty.
        hint = "点击添加文字"
        setHintTextColor(Color.GRAY)

        setFirstBaselineToTopHeight(0)
    }

    override fun clearSelection() {
        isSelect = false
        invalidate()
    }

    override fun markSelected() {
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

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        DebugLog.log("onTouchEventText")
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                touchState = createTouchState(event, this)
            }

            MotionEvent.ACTION_MOVE -> {
                // Unlike the list view, there is no movability flag here, so every move event
                // counts as a drag.
                isMoving = true
                onMoveTouch(isSelect, event, this, borderWidth * 3f, touchState)
            }

            MotionEvent.ACTION_UP -> {

                if (isMoving) {
                    recordListener?.invoke()
                }

                isMoving = false

            }
        }
        // Move events are withheld from TextView once a drag starts. The up event still reaches it
        // because the ACTION_UP branch clears isMoving before this check.
        if (!isMoving) {
            super.onTouchEvent(event)
        }
        return true
    }

    /**
     * Nothing is selected immediately. The listener becomes the click handler, replacing any
     * earlier one, so selection and the true callback happen only on a later click.
     */
    override fun selectWithCallback(listener: (Boolean) -> Unit) {
        this.setOnClickListener {
            listener.invoke(true)
            this.isSelect = true
            this.invalidate()
        }
    }


}
