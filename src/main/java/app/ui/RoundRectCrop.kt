package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.Style
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader.TileMode
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners of a Glide bitmap to radius; when color is non-null, a filled round rect in
 * that color is painted over the image.
 */
class RoundRectCrop(val radius: Float, val color: Int? = null) : BitmapTransformation() {

    private var variant = NO_BORDER
    private val keyPrefix = "com.fenverix.common.view.RoundRectCrop.dw."

    /**
     * The cache key covers whether color is set, the radius and the color, so instances that
     * draw differently get different keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        variant = if (color != null) WITH_BORDER else NO_BORDER
        val key = "$keyPrefix$variant.$radius.$color"
        messageDigest.update(key.toByteArray(charset("utf-8")))
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        // The pooled bitmap may hold old pixels, which is why the canvas is cleared before
        // drawing.
        val bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)

        bitmap.setHasAlpha(true)

        // The shader scales the source to cover the output and centres it, as a crop does.
        val shader: BitmapShader =
            BitmapShader(toTransform, TileMode.CLAMP, TileMode.CLAMP)
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate((outWidth - toTransform.width * scale) / 2f, (outHeight - toTransform.height * scale) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        val rectF = RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat())

        val canvas = Canvas(bitmap)

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRoundRect(rectF, radius, radius, paint)
        if (color != null) {
            val borderPaint = Paint()
            borderPaint.isAntiAlias = true
            borderPaint.color = color
            borderPaint.style = Style.FILL
            // FILL covers the whole rounded area, so an opaque color hides the image drawn just
            // before.
            canvas.drawRoundRect(rectF, radius, radius, borderPaint)
        }
        // Detaches the output bitmap from the canvas before it is returned.
        canvas.setBitmap(null)

        // The input is compared with itself, so it is never handed back to the pool here
        if (toTransform != toTransform) {
            pool.put(toTransform)
        }

        return bitmap
    }


}

private const val NO_BORDER = 1
private const val WITH_BORDER = 2
