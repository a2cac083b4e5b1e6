/*
 * Draws a rounded rectangle, either filled or as an outline, with an optional inner border and an
 * optional outer glow colored per side. Once setColors has supplied four colors (0 left, 1 top, 2
 * right, 3 bottom) and a glow width, draw paints the glow band first and then insets the rectangle
 * by glowWidth so it sits inside the band. setSize sets the bounds and clamps the radius.
 * addBorder and setStrokeWidth choose how the body is drawn.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.graphics.toColorInt
import app.helper.ColorUtils
import app.helper.DisplayHelper
import kotlin.math.min

open class RoundRectGlowDrawable(
    val color: Int,
    var radius: Float
) : Drawable() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setColor(this@RoundRectGlowDrawable.color)
        style = Paint.Style.FILL
        isAntiAlias = true
        isFilterBitmap = true
    }
    val fillPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            isFilterBitmap = true
        }
    }
    val strokePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            isFilterBitmap = true
        }
    }
    var colors: IntArray? = null
    var glowWidth = 0f
    /**
     * Straight edges are drawn as lines glowWidth thick whose shader fades outward. The corners
     * are drawn as stroked arcs with radial fades, and two corners blend the colors of their
     * neighboring sides.
     */
    fun drawCornerGlows(canvas: Canvas) {
        canvas.save()
        val h = bounds.height().toFloat()
        val w = bounds.width().toFloat()
        // Straight glow segments start past the corner arcs. For example, radius 10, glowWidth 4
        // and height 50 give vertical segments from y 14 to 36, centred at x 2, so they cover x 0
        // to 4.
        val top = radius + glowWidth
        val bottom = h - top

        // A shape too short for a straight side gets only corner glows.
        if (top < bottom) {
            fillPaint.shader = createHorizontalEdgeGradient(0, 0f)
            canvas.drawLines(floatArrayOf(glowWidth / 2, top, glowWidth / 2, bottom), fillPaint)

            fillPaint.shader = createHorizontalEdgeGradient(2, (w - glowWidth))
            canvas.drawLines(floatArrayOf(w - glowWidth / 2, top, w - glowWidth / 2, bottom), fillPaint)
        }

        val right = w - top

        if (top < right) {
            fillPaint.shader = createVerticalEdgeGradient(1, 0f)
            canvas.drawLines(floatArrayOf(top, glowWidth / 2, right, glowWidth / 2), fillPaint)

            fillPaint.shader = createVerticalEdgeGradient(3, h - glowWidth)
            canvas.drawLines(floatArrayOf(top, h - glowWidth / 2, right, h - glowWidth / 2), fillPaint)
        }

        // Each corner center is radius plus glowWidth in from both edges. The top-left corner uses
        // the left color and the bottom-right corner uses the bottom color, each over a full
        // quarter arc.
        var centerX = radius + glowWidth
        var centerY = radius + glowWidth
        strokePaint.shader = getRadialGradient(centerX, centerY, 0)
        canvas.drawArc(getCornerRect(centerX, centerY), -180f, 90f, false, strokePaint)

        centerX = w - radius - glowWidth
        centerY = h - radius - glowWidth
        strokePaint.shader = getRadialGradient(centerX, centerY, 3)
        canvas.drawArc(getCornerRect(centerX, centerY), 0f, 90f, false, strokePaint)


        centerX = w - radius - glowWidth
        centerY = radius + glowWidth
        var progress = 0f
        // Top-right corner: the top color is drawn in one-degree steps from -90° to -30°, with
        // alpha scaled from 1 down to 0.
        while (progress <= 60f) {
            strokePaint.shader = getRadialGradient(centerX, centerY, 1, (60f - progress) / 60f)
            canvas.drawArc(getCornerRect(centerX, centerY), -90f + progress, 1f, false, strokePaint)
            progress++
        }

        progress = 0f
        // The right color then fades in over the last 30 degrees, with scale from 0 up to 29/30.
        while (progress < 30f) {
            strokePaint.shader = getRadialGradient(centerX, centerY, 2, progress / 30f)
            canvas.drawArc(getCornerRect(centerX, centerY), -30f + progress, 1f, false, strokePaint)
            progress++
        }

        centerX = radius + glowWidth
        centerY = h - radius - glowWidth
        progress = 0f

        // Bottom-left corner: the bottom color fades out from 90° to 120°, then the left color
        // fades in from 120° to 180°.
        while (progress <= 30f) {
            strokePaint.shader = getRadialGradient(centerX, centerY, 3, (30f - progress) / 30f)
            canvas.drawArc(getCornerRect(centerX, centerY), 90f + progress, 1f, false, strokePaint)
            progress++
        }

        progress = 0f

        while (progress < 60f) {
            strokePaint.shader = getRadialGradient(centerX, centerY, 0, progress / 60f)
            canvas.drawArc(getCornerRect(centerX, centerY), 120f + progress, 1f, false, strokePaint)
            progress++
        }
        canvas.restore()
    }

    var borderWidth = 0f
    var stroked = false
    override fun draw(canvas: Canvas) {
        // The glow is drawn before the body so the body covers the band's inner edge.
        if (colors != null) drawCornerGlows(canvas)
        // Insetting by half the border keeps a stroke of borderWidth inside the bounds, and the
        // glow adds a further inset of glowWidth.
        var borderX = borderWidth / 2f
        if (colors != null) borderX += glowWidth
        var rect = RectF(borderX, borderX, bounds.width() - borderX, bounds.height() - borderX)
        // The border is stroked first. The body rect then shrinks by another half border so it
        // sits inside that border, and the paint color goes back to the body color.
        if (innerBorder) {
            paint.color = borderColor
            paint.strokeWidth = borderWidth
            paint.style = Paint.Style.STROKE
            canvas.drawRoundRect(rect, radius, radius, paint)
            rect = RectF(borderX + borderWidth / 2f, borderX + borderWidth / 2f, bounds.width() - borderX - borderWidth / 2f, bounds.height() - borderX - borderWidth / 2f)
            paint.color = color
        }
        if (stroked) {
            paint.strokeWidth = borderWidth
            paint.style = Paint.Style.STROKE
            drawRoundedRect(paint = paint, canvas = canvas, rect = rect)
        } else {
            paint.style = Paint.Style.FILL
            drawRoundedRect(paint = paint, canvas = canvas, rect = rect)
        }
    }

    /**
     * Subclasses can override this to draw the body shape another way.
     */
    open fun drawRoundedRect(paint: Paint, canvas: Canvas, rect: RectF) {
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    /**
     * Uses ARGB_4444, so the bitmap has less color precision than PaintedDrawable's ARGB_8888
     * output. Bounds must be positive.
     */
    open fun toBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        canvas.setDrawFilter(PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
        draw(canvas)
        return bitmap
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    fun setSize(width: Int, height: Int, borderWidth: Float = 0f) {
        if (width <= 0 || height <= 0) return
        setBounds(0, 0, width, height)
        this.borderWidth = borderWidth
        // Keeps each corner at most half the shorter side. For example, 100 by 40 with radius 30
        // gives radius 20. The reduced radius stays reduced if the size later grows.
        radius = radius.coerceAtMost(min(width, height) / 2f)
    }

    var innerBorder = false
    var borderColor = "#30000000".toColorInt()

    //加个内边框
    fun addBorder(color: Int? = null) {
        innerBorder = true
        // Adding a border overwrites borderWidth with 1dp, and a later setStrokeWidth or setSize
        // call changes it again.
        borderWidth = DisplayHelper.dpToPxFloat(1f)
        if (color != null) borderColor = color
    }

    /**
     * The arc rect uses radius plus half the glow width because the stroke is centered on it, so a
     * stroke glowWidth wide spans from radius to radius plus glowWidth around the center.
     */
    fun getCornerRect(centerX: Float, centerY: Float): RectF {
        val rx = radius + glowWidth / 2
        val ry = radius + glowWidth / 2
        return RectF(centerX - rx, centerY - ry, centerX + rx, centerY + ry)
    }

    /**
     * The gradient runs vertically across the band, from position to position plus glowWidth. For
     * the top edge (1) it goes from transparent to full color, so the color is strongest next to
     * the body. Other edges go the other way. colors must be set, or the !! throws.
     */
    fun createVerticalEdgeGradient(edge: Int, position: Float): LinearGradient {
        val partColors: IntArray
        if (edge == 1)
            partColors = intArrayOf(ColorUtils.withAlpha(colors!![edge], 0), colors!![edge])
        else
            partColors = intArrayOf(colors!![edge], ColorUtils.withAlpha(colors!![edge], 0))

        return LinearGradient(0f, position, 0f, position + glowWidth, partColors, null, Shader.TileMode.CLAMP)
    }

    fun createHorizontalEdgeGradient(edge: Int, position: Float): LinearGradient {
        val partColors: IntArray
        if (edge == 0)
            partColors = intArrayOf(ColorUtils.withAlpha(colors!![edge], 0), colors!![edge])
        else
            partColors = intArrayOf(colors!![edge], ColorUtils.withAlpha(colors!![edge], 0))

        return LinearGradient(position, 0f, position + glowWidth, 0f, partColors, null, Shader.TileMode.CLAMP)
    }

    /**
     * alphaScale multiplies the color's own alpha, so alpha 200 at scale 0.5 gives 100. The local
     * radius covers the glow's outer edge. The first stop is field radius divided by it, for
     * example 10/14 ≈ 0.714, so the color is full at the body edge and fades to transparent at the
     * outer edge.
     */
    fun getRadialGradient(cx: Float, cy: Float, position: Int, alphaScale: Float = 1f): RadialGradient {
        val color = colors!![position]
        val partColor = ColorUtils.withAlpha(color, (Color.alpha(color) * alphaScale).toInt())
        val embColor = ColorUtils.withAlpha(partColor, 0)
        val radius = radius + glowWidth
        return RadialGradient(cx, cy, radius, intArrayOf(partColor, embColor), floatArrayOf(this.radius / radius, 1f), Shader.TileMode.CLAMP)
    }

    fun setStrokeWidth(borderWidth: Float) {
        // A width of zero or less switches back to filled drawing.
        stroked = borderWidth > 0
        this.borderWidth = borderWidth
    }

    /**
     * colors needs at least four entries, because indices 0 through 3 are read. Assigning the
     * stroke widths here creates both lazy paints.
     */
    fun setColors(colors: IntArray, glowWidth: Float) {
        this.colors = colors
        this.glowWidth = glowWidth
        fillPaint.strokeWidth = glowWidth
        strokePaint.strokeWidth = glowWidth
    }
}
