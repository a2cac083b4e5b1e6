/*
 * Glide transformation that draws the input bitmap, stretched to the requested size, into a pooled
 * ARGB_8888 bitmap clipped to a rounded rectangle of the given radius. The shader does the scaling
 * and the rounded rect does the clipping. The disk cache key joins a fixed prefix,
 * signatureVersion and the radius.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import app.helper.logInfo
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedCornerTransformation(private val radius: Float) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key holds the radius, so results for different radii are cached apart.
        messageDigest.update((cacheKeyPrefix + signatureVersion + "." + radius).toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, inBitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A bitmap from the pool may be reused, so it is cleared below before drawing.
        val result = pool[outWidth, outHeight, Bitmap.Config.ARGB_8888]
        result.setHasAlpha(true)
        logInfo("${inBitmap.width}, ${inBitmap.height}" + ",  $outWidth, $outHeight", "RoundCoverCrop")
        val shader = BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Scales the input to the output size, so it is stretched rather than cropped.
        shader.setLocalMatrix(Matrix().apply { setScale(outWidth / inBitmap.width.toFloat(), outHeight / inBitmap.height.toFloat()) })
        val paint = Paint().apply {
            isAntiAlias = true
            this.shader = shader
        }
        val newRect =
            RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat())
        //新建画布并进行绘制
        val newCanvas = Canvas(result)
        // Clearing makes everything outside the rounded rect fully transparent.
        newCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        newCanvas.drawRoundRect(newRect, radius, radius, paint)
        // Detaches the canvas from the result before the result is returned.
        newCanvas.setBitmap(null)
        if (inBitmap != inBitmap) {
            pool.put(inBitmap)
        }
        return result
    }

    /**
     * Changing this prefix or signatureVersion changes every key, so earlier disk cache entries no
     * longer match.
     */
    private val cacheKeyPrefix = "com.example.common.view.RoundRectCrop.dw."
    //当RoundedCornerTransformation改变或逻辑发生变化时, 更改signatureVersion 以更新磁盘缓存key
    private var signatureVersion = 1
}
