/*
 * Holds a bitmap used as a drawing surface: drawAt paints other bitmaps onto it unscaled, at pixel
 * offsets or centred by gravity, and blurredBitmap returns it as is or as a blurred copy loaded
 * through Glide.
 */
package app.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.Gravity
import app.helper.logInfo
import jp.wasabeef.glide.transformations.BlurTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R
import com.bumptech.glide.load.MultiTransformation

class BackgroundBitmap(bgBitmap: Bitmap) {
    val background: Bitmap = bgBitmap

    fun drawAt(bitmap: Bitmap, offsetX: Int, offsetY: Int, gravity: Int? = null) {
        // The canvas writes straight into background, which must therefore be mutable; every call
        // changes that one object.
        val canvas = Canvas(background)
        var x = offsetX
        var y = offsetY
        logInfo("gravity=${Gravity.CENTER}, ${Gravity.CENTER_HORIZONTAL}, ${Gravity.CENTER_VERTICAL}", "BgBitmap")
        // Matched by equality, so a combined gravity such as CENTER with TOP keeps the given
        // offsets; centring 100 px in 300 px gives 100, and a wider bitmap gets a negative offset.
        when (gravity) {
            Gravity.CENTER -> {
                x = ((background.width - bitmap.width) / 2f).toInt()
                y = ((background.height - bitmap.height) / 2f).toInt()
            }

            Gravity.CENTER_HORIZONTAL -> {
                x = ((background.width - bitmap.width) / 2f).toInt()
            }

            Gravity.CENTER_VERTICAL -> {
                y = ((background.height - bitmap.height) / 2f).toInt()
            }

            else -> {

            }
        }

        logInfo(
            "移动：x=$x, y=$y [${background.width},${background.height}] [${bitmap.width},${bitmap.height}]",
            "BgBitmap"
        )
        canvas.drawBitmap(
            bitmap,
            Rect(0, 0, bitmap.width, bitmap.height),
            Rect(x, y, x + bitmap.width, y + bitmap.height),
            null
        )
    }

    fun blurredBitmap(radius: Float = 0f): Bitmap {
        logInfo("blur=${radius}", "getBitmap")
        // Radius 0.25 becomes blur 25; get() blocks, so this path must run off the main thread.
        // Zero or less returns background itself, not a copy.
        return if (radius > 0) {
            val multi = MultiTransformation(BlurTransformation((radius * 100).toInt()))
            val option = RequestOptions.bitmapTransform(multi)
            val img = Glide.with(
                DwApplication.getAppContext()
            ).asBitmap().load(background).apply(option).error(R.drawable.image_example).submit().get()

            img
        } else background
    }
}
