/*
 * Paints a rounded rectangle, optionally filled with a linear gradient, and can export it as a
 * bitmap blurred through Glide. setGradient stores the colors, a direction code and the blur.
 * drawRoundedRect turns the code into gradient endpoints at draw time. toBitmap renders through
 * the base class and blurs only when blurRadius is positive.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import jp.wasabeef.glide.transformations.BlurTransformation
import app.helper.logInfo
import com.bumptech.glide.load.MultiTransformation
import app.ui.RoundRectGlowDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R

class GradientRoundRectDrawable(color: Int, radius: Float) : RoundRectGlowDrawable(color, radius) {
    var blurRadius = 0f
    var gradientAngle = 2250
    var gradientColors = IntArray(0)

    override fun drawRoundedRect(mPaint: Paint, canvas: Canvas, rectF: RectF) {
        val startLeftDirections = intArrayOf(2250, 2253, 2252, 2254, 2256)
        val startTopDirections = intArrayOf(2250, 2251, 2253, 2254, 2255)
        val endRightDirections = intArrayOf(2250, 2254, 2256)
        val endBottomDirections = intArrayOf(2253, 2254, 2257, 2255)
        // Each list decides one coordinate: membership puts the start on left or top and the end
        // on right or bottom, otherwise the opposite edge. Code 2250 gives (left, top) to (right,
        // top), a horizontal sweep. Code 2254 is in all four lists, giving top-left to
        // bottom-right. With no colors, the paint keeps whatever shader it already had.
        if (gradientColors.isNotEmpty()) {
            // 计算渐变起点和终点的 X 坐标
            val startX = if (startLeftDirections.contains(gradientAngle)) rectF.left else rectF.right
            val endX = if (endRightDirections.contains(gradientAngle)) rectF.right else rectF.left
            // 计算渐变起点和终点的 Y 坐标
            val startY = if (startTopDirections.contains(gradientAngle)) rectF.top else rectF.bottom
            val endY = if (endBottomDirections.contains(gradientAngle)) rectF.bottom else rectF.top

            // 设置画笔的着色器为线性渐变着色器
            mPaint.shader = LinearGradient(
                startX, startY, endX, endY, gradientColors, null, Shader.TileMode.CLAMP
            )
        }

        canvas.drawRoundRect(rectF, radius, radius, mPaint)
    }

    fun setGradient(colors: IntArray, angle: Int, blur: Float = 0f) {
        this.gradientColors = colors
        gradientAngle = angle
        blurRadius = blur
    }

    override fun toBitmap(): Bitmap {
        val iconBitmap = super.toBitmap()
        if (blurRadius > 0f) {
            logInfo("blurValue=$blurRadius", "dev_test")
            // Scales the stored blur by 100, so 0.25 becomes a blur radius of 25.
            val radius = (blurRadius * 100).toInt()

            // 使用 BlurTransformation 进行模糊
            val blurOptions = RequestOptions.bitmapTransform(MultiTransformation(BlurTransformation(radius)))
            // get() blocks the calling thread until Glide delivers the blurred bitmap.
            return Glide.with(DwApplication.context)
                .asBitmap()
                .load(iconBitmap)
                .apply(blurOptions)
                .error(R.drawable.image_example)
                .submit()
                .get()
        }
        return iconBitmap
    }
}
