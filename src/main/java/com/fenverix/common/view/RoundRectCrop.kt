/*
 * A Glide BitmapTransformation that scales the source to cover the requested size, centres it and
 * clips it to a rounded rectangle. An optional mask color is painted over the same shape. equals,
 * hashCode and the disk cache key all depend on radius and maskColor, so different settings are
 * kept apart in Glide's caches.
 */
package com.fenverix.common.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class RoundRectCrop(private val radius : Float, private val maskColor: Int?=null) : BitmapTransformation(){
    /**
     * Recomputed on every cache key update: 1 without a mask, 2 with one.
     */
    var version = 1
    val id = "com.fenverix.common.view.RoundRectCrop.dw."
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Masked and unmasked results get different cache keys, and the keys also include
        // radius and mask color.
        version = when (maskColor) {
            null -> 1
            else -> 2
        }
        // The key is the string of id, version, radius and maskColor, with "null" when there is no
        // mask, encoded with Glide's key CHARSET.
        messageDigest.update((id + version + radius + maskColor).toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is RoundRectCrop && other.radius == radius && other.maskColor == maskColor

    override fun hashCode(): Int =
        (id.hashCode() * 31 + radius.hashCode()) * 31 + (maskColor?.hashCode() ?: 0)

    override fun transform(pool: BitmapPool,
                           toTransform: Bitmap,
                           outWidth: Int,
                           outHeight: Int): Bitmap {

        // The pooled output has exactly the requested size, and setHasAlpha is needed because the
        // corners must stay transparent.
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)

        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Scales the source to cover the output and centres it, as a crop does.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // Example: a 400 by 200 source into 100 by 100 gives scale max(0.25, 0.5) = 0.5 and a 200
        // by 100 image, shifted by -50 in x and 0 in y, so 50 px are cut from each side.
        matrix.postTranslate((outWidth - toTransform.width * scale) / 2f, (outHeight - toTransform.height * scale) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        val rect = RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat())
        val canvas = Canvas(result)
        // Pool bitmaps can hold old pixels, so the canvas is cleared before only the rounded
        // rectangle is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRoundRect(rect,radius,radius,paint)
        // The mask has the same shape as the image; a translucent color tints it and an opaque one
        // hides it.
        if (maskColor!=null){
            val paint1 = Paint()
            paint1.isAntiAlias = true
            paint1.color = maskColor
            paint1.style = Paint.Style.FILL
            canvas.drawRoundRect(rect,radius,radius,paint1)
        }
        // Detaches the result from the canvas before returning it.
        canvas.setBitmap(null)
        if (toTransform != toTransform) {
            pool.put(toTransform)
        }
        return result
    }
}
