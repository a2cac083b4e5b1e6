/*
 * A horizontal slider view that draws a rounded background, a track, a filled progress segment, a
 * round thumb and a "title value" label, and maps the thumb position onto an integer range. Touch
 * handling and the setters only store a pointer x position or a selected value and call
 * invalidate. draw() then works out the other of the two, clamping the pointer to the track and
 * deriving selectedValue from it. Configuration setters return the view so calls can be chained,
 * and listeners are told about drags and taps.
 */
package com.fenverix.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.helper.DisplayHelper
import kotlin.math.abs

class PullSelectorView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val baseLinePaint = Paint()
    private val textPaint = Paint()
    private val backgroundPaint = Paint()
    private val thumbPaint = Paint()
    private val linePaint = Paint()

    private val progressPaint = Paint()

    private var baseColor = 0x1a2196f3L
    private var activeColor = 0xff2196f3L
    private var backgroundColor = 0xffffffL
    private var thumbColor: Long = 0x80ffffffL

    private var textColor: Long = 0xff2196f3L
    private var baseLineWidth: Float = 50f
    private var lineThickness: Float = 50f
    // -1 means the pointer is recomputed from the selected value on the next draw
    private var pointerX: Float = -1f

    /**
     * Lazy, so it is computed on the first draw, once height is known, and the same value is kept
     * afterwards.
     */
    private val lineYProvider = lazy { height / 2f }

    private var lineStartX: Float = DisplayHelper.dpToPxFloat(80f)

    /**
     * Pulls the track end in by half the stroke width so the round cap stays inside the view; like
     * lineYProvider, it is computed once.
     */
    private val lineEndXProvider = lazy { width - linePaint.strokeWidth / 2 }

    // 属性
    private var minValue: Int = -50
    private var maxValue: Int = 50
    private var selectedValue: Int = 0
    private var title: String = ""
    private var cornerRadius = 0f
    private var textSize: Float = DisplayHelper.dpToPxFloat(14f)
    private var onSlideChanged: ((Int) -> Unit)? = null
    private var onSlideEnd: ((Int) -> Unit)? = null
    private var onTap: (() -> Unit)? = null
    private var isDragging = false
    private var downX = 0f

    private var isSlidable = true

    private fun getLineYProvider() = lineYProvider.value
    private fun getLineEndXProvider() = lineEndXProvider.value

    init {
        linePaint.apply {
            strokeWidth = baseLineWidth
            color = baseColor.toInt()
            strokeCap = Paint.Cap.ROUND
            alpha = 125
            isAntiAlias = true
        }

        progressPaint.apply {
            strokeWidth = lineThickness
            color = activeColor.toInt()
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }

        thumbPaint.apply {
            strokeWidth = lineThickness
            color = thumbColor.toInt()
            isAntiAlias = true
        }

        backgroundPaint.apply {
            color = backgroundColor.toInt()
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        baseLinePaint.apply {
            color = textColor.toInt()
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
            textSize = this@PullSelectorView.textSize
        }

        textPaint.apply {
            color = textColor.toInt()
            isAntiAlias = true
            textSize = this@PullSelectorView.textSize
        }
        // Runs after the per-paint setup, so the track paint takes activeColor at alpha 125 rather
        // than baseColor.
        updateColors()
    }

    fun setRange(min: Int, max: Int, selected: Int): PullSelectorView {
        minValue = min
        maxValue = max
        // Reset so the next draw places the thumb from the new range and selected value instead of
        // keeping the old pixel position.
        pointerX = -1f
        selectedValue = selected
        return this
    }

    private fun updateColors() {
        linePaint.color = activeColor.toInt()
        linePaint.alpha = 125
        progressPaint.color = activeColor.toInt()
        thumbPaint.color = thumbColor.toInt()
        backgroundPaint.color = backgroundColor.toInt()
        baseLinePaint.color = textColor.toInt()
        textPaint.color = textColor.toInt()
    }

    fun refresh() {
        updateColors()
        invalidate()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Keep the parent from intercepting the drag
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas ?: return

        val lineLength = getLineEndXProvider() - lineStartX
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint)

        // Draw base line
        canvas.drawLine(lineStartX, getLineYProvider(), getLineEndXProvider(), getLineYProvider(), linePaint)

        // Update pointer position
        if (pointerX == -1f) {
            // Worked example: min -50, max 50, selected 0, lineStartX 80 and lineLength 400 give
            // (50 * 400) / 100 + 80 = 280, the middle of the track.
            pointerX = (((selectedValue - minValue) * lineLength) / (maxValue - minValue)) + lineStartX
        } else {
            // Clamps a position set by moveThumb to the track, because the touch x may lie past
            // either end.
            pointerX = when {
                pointerX < lineStartX -> lineStartX
                pointerX > getLineEndXProvider() -> getLineEndXProvider()
                else -> pointerX
            }
        }
        // Draw progress line
        canvas.drawLine(lineStartX, getLineYProvider(), pointerX, getLineYProvider(), progressPaint)

        val thumbSize = lineThickness * 0.28f
        // Draw thumb
        canvas.drawCircle(pointerX, getLineYProvider(), thumbSize, thumbPaint)

        // Values above zero are padded to two digits (7 becomes "07"), while zero and negatives
        // print as they are (-3). The label is built before selectedValue is recomputed below, so
        // it shows the value held when this draw began.
        val text = "$title ${selectedValue.takeIf { it > 0 }?.let { String.format("%02d", it) } ?: selectedValue}"
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)

        // Derive the selected value from the pointer position
        selectedValue = ((((pointerX - lineStartX) / lineLength) * (maxValue - minValue)) + minValue).toInt()
        // Drawn at x = 0, to the left of lineStartX, and shifted down by part of the text height
        // so it sits roughly centred on the track.
        canvas.drawText(text, 0f, getLineYProvider() + rect.height() / 2.6f, textPaint)
    }

    fun moveThumb(touchX: Float, touchY: Float) {
        // Ignores touches more than ten line thicknesses above or below the track centre, which is
        // 500 px at the default thickness.
        if (abs(touchY - getLineYProvider()) < lineThickness * 10) {
            pointerX = touchX
            updateColors()
            invalidate()
        }
    }

    fun setColors(
        backgroundColor: Long,
        baseColor: Long,
        activeColor: Long,
        thumbColor: Long
    ): PullSelectorView {
        this.backgroundColor = backgroundColor
        this.baseColor = baseColor
        this.activeColor = activeColor
        this.thumbColor = thumbColor
        return this
    }


    override fun onTouchEvent(event: MotionEvent?) = event?.run {
        if (!isSlidable) return@run true

        val touchX = x
        val touchY = y

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = touchX
                isDragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // A 5 px horizontal move from the down point is needed before anything counts as a
                // drag, so small jitter on a tap still ends as a tap.
                if (abs(touchX - downX) > 5f) {
                    isDragging = true
                    moveThumb(touchX, touchY)
                    // moveThumb only schedules a redraw, so the value passed here is the one
                    // worked out by the most recent draw.
                    onSlideChanged?.invoke(selectedValue)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    onSlideEnd?.invoke(selectedValue)
                } else {
                    onTap?.invoke()
                }
                // Cleared on up so the next gesture starts out as a tap.
                isDragging = false
            }
        }
        true
    } ?: false

    fun setSelectedValue(value: Int) {
        selectedValue = value
        // The thumb position is recomputed from this value on the next draw, the same path
        // setRange uses.
        pointerX = -1f // Reset pointer to recalculate its position
        invalidate()
    }

    fun setSlidable(slidable: Boolean) {
        isSlidable = slidable
        // Greys the track, progress and label. The thumb and background paints keep their colours.
        val color = if (slidable) activeColor.toInt() else Color.GRAY

        linePaint.color = color
        linePaint.alpha = 125
        progressPaint.color = color
        textPaint.color = color
        invalidate()
    }

    fun setOnSlideListener(listener: (Int) -> Unit): PullSelectorView {
        onSlideChanged = listener
        return this
    }


    fun getSelectedValue(): Int = selectedValue
    fun setOnTapListener(listener: () -> Unit): PullSelectorView {
        onTap = listener
        return this
    }

    fun setOnSlideEndListener(listener: (Int) -> Unit): PullSelectorView {
        onSlideEnd = listener
        return this
    }

    fun setTextColor(color: Long): PullSelectorView {
        textColor = color
        return this
    }

    fun setTextSize(size: Float): PullSelectorView = apply {
        textSize = DisplayHelper.dpToPxFloat(size)
    }

    fun setTitle(title: String): PullSelectorView = apply {
        this.title = title
        // A title longer than three characters pushes the track start from 80 dp to 110 dp to
        // leave room for the label drawn at x = 0.
        val startDp = when (this.title.length) {
            in 0..3 -> 80f
            else -> 110f
        }
        this.lineStartX = DisplayHelper.dpToPxFloat(startDp)
    }
}
