/*
 * Draws a trim bar with two draggable thumbs over a time range and reports the chosen start and
 * end in the same units as duration. setRange seeds the values, and touch events go from
 * onTouchEvent to onDrag, which maps the finger's x onto the track, moves one thumb, clamps it and
 * redraws. draw recomputes trackWidth from the current width, so onDrag works with the width of
 * the last drawn frame. The finish callback fires on ACTION_UP when a thumb was dragged, and
 * setProgress moves a playback line.
 */
package com.fenverix.desktopnote.source.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.helper.DisplayHelper
import kotlin.math.abs
import kotlin.math.min

class ClipVideoSliderView(
    context: Context, attrs: AttributeSet,
) : View(context, attrs), ClipProgressCallback {

    private var onChangeListener: ((Pair<Long, Long>) -> Unit)? = null
    private var onFinishListener: ((Pair<Long, Long>) -> Unit)? = null

    /**
     * Gesture state: the x of ACTION_DOWN, and whether the finger has since gone more than 5 px
     * from it, which separates taps from drags.
     */
    private var hasMoved = false
    private var touchDownX = 0F

    private val whitePaint = Paint()
    private val textPaint = Paint()
    private val selectedPaint = Paint()
    private val thumbPaint = Paint()
    private val maskPaint = Paint()

    private var selectedColor = 0xFF2196F3
    private var maskColor = 0x50FFFFFFL
    private var thumbColor = 0xFFFFFFFF

    private var duration = 1000L
    private var minValue = 0L
    private var selectedStart = minValue
    private var selectedEnd = 1000L
    /**
     * Whichever thumb starts moving first keeps the whole gesture, because each branch in onDrag
     * refuses to run while the other flag is set; ACTION_UP clears both.
     */
    private var onDraggingLeft = false
    private var onDraggingRight = false
    /**
     * Smallest allowed gap between start and end; both thumb clamps keep selectedEnd -
     * selectedStart at or above this.
     */
    private var minDuration = 1000L

    private val padding = DisplayHelper.dpToPxFloat(10F)
    private var cornerRadius: Float = DisplayHelper.dpToPxFloat(4F)
    /**
     * width is still zero while the view is being constructed, so this starts as -2 * padding and
     * only gets its real value once draw runs.
     */
    private var trackWidth: Float = width - padding * 2
    private var progress: Long = minValue

    init {
        maskPaint.isAntiAlias = true
        maskPaint.style = Paint.Style.FILL

        thumbPaint.color = selectedColor.toInt()
        thumbPaint.isAntiAlias = true

        selectedPaint.color = selectedColor.toInt()
        selectedPaint.isAntiAlias = true
        selectedPaint.style = Paint.Style.FILL

        textPaint.isAntiAlias = true
        textPaint.textSize = DisplayHelper.dpToPxFloat(13F)

        updateColors()
    }

    override fun setProgress(progressTime: Long) {
        this.progress = progressTime
        invalidate()
    }


    /**
     * Stores the values as given, with no clamping and no invalidate, and returns this for
     * chaining.
     */
    fun setRange(srcMinValue: Long, srcDuration: Long, start: Long, end: Long): ClipVideoSliderView {
        this.minValue = srcMinValue
        this.duration = srcDuration
        this.selectedStart = start
        this.selectedEnd = end
        return this
    }

    private fun updateColors() {
        selectedPaint.color = selectedColor.toInt()
        whitePaint.color = Color.WHITE
        textPaint.color = Color.WHITE
        maskPaint.color = maskColor.toInt()
        thumbPaint.color = thumbColor.toInt()
    }

    fun refresh() {
        updateColors()
        invalidate()
    }

    /**
     * Thumb x positions are start/duration and end/duration of trackWidth, offset by padding.
     * Example: padding 30, trackWidth 600, duration 60000, start 0 and end 30000 give left 30,
     * right 330 and halfGap min(150, 90) = 90. The left thumb then takes x from -90 to 120, and
     * the right one takes x from 240 to 450.
     */
    private fun onDrag(dragX: Float, dragY: Float) {
        val range = duration - minValue
        val fLeftPosition = selectedStart.toFloat() / duration * trackWidth + padding
        val fRightPosition = selectedEnd.toFloat() / duration * trackWidth + padding
        val halfGap = min((fRightPosition - fLeftPosition) / 2F, 90F)

        var nearLeft = dragX <= fLeftPosition + halfGap && fLeftPosition - 90F - padding <= dragX
        var nearRight = dragX <= fRightPosition + padding + 90F && fRightPosition - halfGap <= dragX

        // both thumbs are within reach: the touched half of the view decides which one moves
        if (nearLeft && nearRight) {
            val onRightHalf = dragX > width / 2
            nearLeft = !onRightHalf
            nearRight = onRightHalf
        }

        if (nearLeft && !onDraggingRight) {
            // 调整左侧时间
            onDraggingLeft = true
            // Continuing the example, x = 100 maps to (100 - 30) / 600 * 60000 = 7000. That value
            // is then clamped between minValue and end minus minDuration, which is 29000 here.
            selectedStart = ((dragX - padding) / trackWidth * duration).toLong()
                .coerceAtLeast(minValue)
                .coerceAtMost(selectedEnd - minDuration)

            updateColors()
            invalidate()
            onChangeListener?.invoke(selectedStart to selectedEnd)
        } else if (nearRight && !onDraggingLeft) {
            // 调右侧时间
            onDraggingRight = true
            // The right thumb is clamped from the other side: no closer than minDuration after
            // start and no later than duration.
            selectedEnd = ((dragX - padding) / trackWidth * duration).toLong()
                .coerceAtLeast(selectedStart + minDuration)
                .coerceAtMost(duration)

            updateColors()
            invalidate()
            onChangeListener?.invoke(selectedStart to selectedEnd)
        }
    }

    /**
     * Asks the parent not to intercept, so a horizontal drag inside a scrolling container keeps
     * reaching this view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) return

        // The bar fills the middle third of the view height, leaving the top third free for the
        // label drawn above it.
        var topY = height.toFloat() * 0.33F
        var bottomY = height - topY
        trackWidth = width.toFloat() - padding * 2

        var left = selectedStart.toFloat() / duration * trackWidth
        var right = selectedEnd.toFloat() / duration * trackWidth
        var rectBar = RectF(padding, topY, (width - padding), bottomY)
        var rectSelectBar = RectF(padding + left, topY, padding + right, bottomY)

        // The outer corners are squared off where the selection touches the start or the end of
        // the track.
        var leftRound = if (left == 0F) 0F else cornerRadius
        var rightRound = if (right == trackWidth) 0F else cornerRadius
        val norRadius = floatArrayOf(leftRound, leftRound, rightRound, rightRound, rightRound, rightRound, leftRound, leftRound)

        // The full bar is painted in the selected color first. The part outside the selection is
        // then covered with maskPaint, so only the chosen span keeps the plain selected color.
        var clipPath = Path()
        clipPath.addRoundRect(rectBar, norRadius, Path.Direction.CW)
        canvas.drawPath(clipPath, selectedPaint)

        var otherClipPath = Path()
        clipPath = Path()
        clipPath.addRoundRect(rectBar, norRadius, Path.Direction.CW)
        otherClipPath.addRect(rectSelectBar, Path.Direction.CW)
        clipPath.op(otherClipPath, Path.Op.DIFFERENCE)
        canvas.drawPath(clipPath, maskPaint)

        // Each thumb is padding wide and sits just outside its edge of the selection: the left one
        // ends where the selected span begins, and the right one starts where it ends.
        var leftBorderRadius = floatArrayOf(8F, 8F, 0F, 0F, 0F, 0F, 8F, 8F)
        var borderRect = RectF(left, topY, left + padding, bottomY)
        var thumbPath = Path()
        thumbPath.addRoundRect(borderRect, leftBorderRadius, Path.Direction.CW)
        canvas.drawPath(thumbPath, thumbPaint)

        var rightBorderRadius = floatArrayOf(0F, 0F, 8F, 8F, 8F, 8F, 0F, 0F)
        var rightBorderRect = RectF(right + padding, topY, right + padding * 2, bottomY)
        var rThumbPath = Path()
        rThumbPath.addRoundRect(rightBorderRect, rightBorderRadius, Path.Direction.CW)
        canvas.drawPath(rThumbPath, thumbPaint)

        // The playback line uses the same time-to-x mapping as the thumbs, so progress is read in
        // duration's units.
        thumbPaint.strokeWidth = DisplayHelper.dpToPxFloat(2F)
        left = progress.toFloat() / duration * trackWidth + padding
        canvas.drawLine(left, topY, left, bottomY, thumbPaint)


        // Length in whole seconds, truncated and padded to two digits: 7000 to 30000 gives 23, and
        // a 5500 span gives 05.
        val number = (selectedEnd - selectedStart) / 1000
        val text = "已选择" + String.format("%02d", number) + "s"
        canvas.drawText(text, padding, topY - 20, textPaint)
    }

    fun setOnFinishListener(onFinish: ((Pair<Long, Long>) -> Unit)): ClipVideoSliderView {
        onFinishListener = onFinish
        return this
    }

    override fun getSelectedValue(): Pair<Long, Long> {
        return selectedStart to selectedEnd
    }

    /**
     * Returns true for every event, so the view keeps receiving the whole gesture after
     * ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        val dragX = event.x
        val dragY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = dragX
                hasMoved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves of 5 px or less from the down point are ignored; past that, every move
                // drags the thumb to the absolute x.
                if (abs(dragX - touchDownX) > 5F) { // 5px 移动阈值
                    hasMoved = true
                    onDrag(dragX, dragY)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (hasMoved) {
                    onDrag(dragX, dragY)
                }

                // The finish callback fires only if a thumb was dragged during this gesture; the
                // flags are then reset so the next gesture may pick either thumb.
                if (onDraggingLeft || onDraggingRight) {
                    onFinishListener?.invoke(selectedStart to selectedEnd)
                }

                onDraggingLeft = false
                onDraggingRight = false
                hasMoved = false
            }
        }
        return true
    }
}
