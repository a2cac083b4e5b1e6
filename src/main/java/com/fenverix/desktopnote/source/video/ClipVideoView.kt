/*
 * Draws a fixed-length selection window over a full timeline and lets the user slide it; the
 * window is clipDuration / totalDuration of the view width. setRange must supply a nonzero total
 * first, since both drawing and dragging divide by it. onTouchEvent feeds onDrag the x change
 * since the last handled event, and onDrag moves scrollX and derives selectedStart from it.
 * ACTION_UP then reports the start and start + clipDuration pair to the finish callback.
 */
package com.fenverix.desktopnote.source.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.helper.DisplayHelper
import app.helper.logInfo
import kotlin.math.abs

class ClipVideoView(
    context: Context, attrs: AttributeSet,
) : View(context, attrs), ClipProgressCallback {

    private var onChangeListener: ((Pair<Long, Long>) -> Unit)? = null
    private var onFinishListener: ((Pair<Long, Long>) -> Unit)? = null

    /**
     * Left edge of the window in pixels; selectedStart is derived from it, not the other way
     * round.
     */
    private var scrollX: Float = 0F
    private var hasMoved = false
    private var touchDownX = 0F
    /**
     * x of the previous handled touch event; drags are applied as differences from it.
     */
    private var lastX = 0F

    /**
     * Set on each onDrag call and read on ACTION_UP to decide whether to report the selection.
     */
    private var touchInside = false

    private val whitePaint = Paint()
    private val textPaint = Paint()
    private val barPaint = Paint()
    private val borderPaint = Paint()
    private val maskPaint = Paint()

    private var barColor = 0xFF2196F3
    private var maskColor = 0x20FFFFFFL
    private var borderColor = 0xFFFFFFFF

    private var selectedStart: Long = 0
    private var clipDuration: Long = 0
    private var totalDuration: Long = 0
    private var cornerRadius: Float = DisplayHelper.dpToPxFloat(4F)
    private var progress: Long = 0

    init {
        maskPaint.isAntiAlias = true
        maskPaint.style = Paint.Style.FILL

        borderPaint.color = barColor.toInt()
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE

        barPaint.color = barColor.toInt()
        barPaint.isAntiAlias = true
        barPaint.style = Paint.Style.FILL

        textPaint.isAntiAlias = true
        textPaint.textSize = DisplayHelper.dpToPxFloat(15F)

        updateColors()
    }

    override fun setProgress(progressTime: Long) {
        this.progress = progressTime
        invalidate()
    }

    fun setRange(srcClipDuration: Long, srcTotalDuration: Long): ClipVideoView {
        // The window can't be longer than the timeline: a 15000 clip on a 10000 total becomes
        // 10000.
        clipDuration = srcClipDuration.coerceAtMost(srcTotalDuration)
        totalDuration = srcTotalDuration
        return this
    }

    fun setBarColor(color: Long): ClipVideoView {
        this.barColor = color
        return this
    }

    private fun updateColors() {
        barPaint.color = barColor.toInt()
        whitePaint.color = Color.WHITE
        textPaint.color = Color.WHITE
        maskPaint.color = maskColor.toInt()
        borderPaint.color = borderColor.toInt()
    }

    fun refresh() {
        updateColors()
        invalidate()
    }

    private fun onDrag(dragX: Float) {
        // Example: width 1000, clipDuration 10000 and totalDuration 60000 give a window of 166.67
        // px. The hit test uses lastX, the finger's previous position, so the window only moves
        // while that point lies on it.
        var clipPixelSize = (clipDuration.toFloat() / totalDuration.toFloat()) * width
        touchInside = scrollX <= lastX && lastX <= scrollX + clipPixelSize
        if (touchInside) {
            updateColors()
            invalidate()

            // Continuing the example, scrollX is kept within 0 to 833.33. A scrollX of 500 gives
            // selectedStart 0.5 * 60000 = 30000 and an end of 40000.
            scrollX = (scrollX + dragX)
                .coerceAtLeast(0F)
                .coerceAtMost(width - clipPixelSize)


            selectedStart = ((scrollX / width) * totalDuration).toLong()
            var selectEndTime = selectedStart + clipDuration
            onChangeListener?.invoke(selectedStart to selectEndTime)
        }
    }

    /**
     * Keeps the parent from taking over horizontal drags, as in the slider view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) return
        // The whole view is filled with barPaint, then everything outside the window is covered
        // with maskPaint. This leaves the window in the bar color with a stroked border.
        var selectWidth = (clipDuration.toFloat() / totalDuration.toFloat()) * width
        var selectRect = RectF(0F, 0F, width.toFloat(), this.height.toFloat())
        var rectSelectBar = RectF(scrollX, 0F, scrollX + selectWidth, this.height.toFloat())
        canvas.drawRect(selectRect, barPaint)

        var maskClipPath = Path()
        var maskOtherClipPath = Path()

        maskClipPath.addRect(selectRect, Path.Direction.CW)
        maskOtherClipPath.addRect(rectSelectBar, Path.Direction.CW)
        maskClipPath.op(maskOtherClipPath, Path.Op.DIFFERENCE)
        canvas.drawPath(maskClipPath, maskPaint)

        canvas.drawRect(rectSelectBar, borderPaint)
        borderPaint.strokeWidth = DisplayHelper.dpToPxFloat(2F)

        // The progress line maps time to x across the whole timeline, not within the window.
        val progressX = progress.toFloat() / totalDuration * width
        canvas.drawLine(progressX, 0F, progressX, this.height.toFloat(), borderPaint)

        // The label shows clipDuration in whole seconds, centered horizontally in the window.
        val text = "选择" + (clipDuration / 1000).toString() + "s"
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        canvas.drawText(text, scrollX + (rectSelectBar.width() - bounds.width()) / 2f, this.height / 2f + 18F, textPaint)
    }

    fun setOnFinishListener(onFinish: ((Pair<Long, Long>) -> Unit)): ClipVideoView {
        onFinishListener = onFinish
        return this
    }

    override fun getSelectedValue(): Pair<Long, Long> {
        return selectedStart to selectedStart + clipDuration
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) { return false }
        val dragX = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = dragX
                lastX = dragX
                hasMoved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // The first move past the 5 px threshold applies the whole offset from the down
                // point, because lastX still holds the down x; later moves apply only the step
                // since the previous move.
                if (abs(dragX - touchDownX) > 5F) { // 5px 移动阈值
                    hasMoved = true
                    onDrag(dragX - lastX)
                    lastX = dragX
                }
            }
            MotionEvent.ACTION_UP -> {
                if (hasMoved) {
                    onDrag(dragX - lastX)
                }

                // Reports only when the last onDrag call found the touch on the window.
                if (touchInside) {
                    logInfo("[$selectedStart, ${selectedStart + clipDuration}]", "dev_test")
                    onFinishListener?.invoke(selectedStart to selectedStart + clipDuration)
                }

                hasMoved = false
            }
        }
        return true
    }
}
