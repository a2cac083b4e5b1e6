/*
 * Produces the bitmap for an Image element. fillDynamicText first resolves a path or the
 * visibility from the image's dynamic source. getBitmap then decodes by source type, scales to the
 * element's dp size according to scaleType, and applies blur, alpha and rounded corners. Results
 * stay in a per-instance map keyed by a hash of the image's layout fields, so a bitmap is rebuilt
 * only when one of those fields changes.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.Gravity
import album.store.AlbumStore
import app.image.bing.BingYingImageRepo
import app.calendar.CalendarView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R
import datetime.DateUtils
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.math.min
import app.card.model.Image
import provider.CalendarProvider
import app.repository.CalendarNoteRepository
import app.template.BackgroundBitmap
import com.bumptech.glide.load.MultiTransformation
import app.helper.DisplayHelper
import app.helper.logInfo

class ImageBuilder {
    private val tag = "ImageBuilder"
    /**
     * Entries are never evicted and live as long as this builder.
     */
    private val cache = mutableMapOf<Int, Bitmap>()

    // 通过缓存，避免频繁解析图片
    fun getBitmap(image: Image):Bitmap{
        // On a miss the run block builds, stores and returns straight from getBitmap, so the log
        // below runs only on hits.
        val cachedImage = cache[cacheKey(image)] ?: run {
            logInfo("重新构建", tag)
            val result = roundCorners(decodeBitmap(image),
                image.corner, image.alpha, image.blur)
            cache[cacheKey(image)] = result
            return result
        }
        logInfo("从缓存中获取", tag)
        return cachedImage
    }

    fun roundCorners(
        source: Bitmap,
        radiusPercent: Float,
        alpha: Float,
        blur: Float
    ): Bitmap {
        // With no corner, full opacity and no blur, the source bitmap itself is returned rather
        // than a new one.
        if(radiusPercent == 0f && alpha == 1.0f && blur == 0f){
            return source
        }

        var result = source
        if(blur > 0){
            // The blur fraction becomes Glide's blur radius, so 0.25 gives 25.
            val multi = MultiTransformation(BlurTransformation((blur * 100).toInt()))
            val request = Glide.with(DwApplication.context)
                .asBitmap()
                .apply(
                    RequestOptions.bitmapTransform(multi)
                )
                .load(result)
                .error(R.drawable.image_example)
            // get() blocks the calling thread until Glide finishes the transformation.
            result = request.submit().get()
        }

        // 创建一个新的Bitmap，大小与原Bitmap相同
        val output = Bitmap.createBitmap(result.width, result.height, Bitmap.Config.ARGB_8888)

        // 设置画笔
        val paint = Paint().apply {
            shader = BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            isAntiAlias = true

            this.alpha = (alpha * 255).toInt()
        }

        // 创建画布并绘制
        val canvas = Canvas(output)
        val rect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        // corner is a fraction of half the shorter side; for example, 1.0 on a 200x100 bitmap
        // gives radius 50, which fully rounds the short ends.
        val radius = radiusPercent * min(result.width, result.height) / 2  // 根据百分比计算圆角半径
        canvas.drawRoundRect(rect, radius, radius, paint)

        return output
    }


    // 用于缓存的key
    fun cacheKey(image: Image): Int{
        // The key covers only these fields. sourceType is not part of it.
        val hashString =
            "${image.path}_${image.resourceId}_${image.width}_${image.height}_" +
                                  "${image.scaleType}_${image.blur}_${image.corner}_" +
                                  "${image.alpha}_${image.gravity}_${image.gravityH}"
        return hashString.hashCode()
    }

    fun decodeBitmap(image : Image) : Bitmap{
        // 203 decodes the resource id and 206 renders CalendarProvider's day items as a grid at
        // the element's pixel size. Any other type decodes path, falling back to the example
        // drawable when the path is empty or decoding returns null.
        val bitmap : Bitmap = when(image.sourceType){
            // 资源图片
            203 ->{
                BitmapFactory.decodeResource(
                    DwApplication.context.resources, image.resourceId)
            }

            // 日历表格
            206 ->{
                val itemList = CalendarProvider.instance.getDayItems()
                val width = DisplayHelper.instance.dpToPx(image.width)
                val height = DisplayHelper.instance.dpToPx(image.height)
                val calendarView = CalendarView(width, height)

                calendarView.setItems(itemList).createBitmap()
            }

            else -> {
                val decoded = if(image.path.isEmpty()){
                    BitmapFactory.decodeResource(
                        DwApplication.context.resources,
                        R.drawable.image_example
                    )
                }else{
                    BitmapFactory.decodeFile(image.path)
                }
                decoded ?: BitmapFactory.decodeResource(
                    DwApplication.context.resources,
                    R.drawable.image_example
                )
            }
        }

        // 开始处理
        val width = DisplayHelper.instance.dpToPx(image.width)
        val height = DisplayHelper.instance.dpToPx(image.height)
        var scaleX = width.toFloat() / bitmap.width
        var scaleY = height.toFloat() / bitmap.height

        val matrix = Matrix()
        logInfo("scaleType=${image.scaleType}", tag)
        // Type 5 covers and crops, 3 stretches each axis independently, and 1 fits and returns the
        // scaled bitmap at its own size. Any other value fits and centers inside a transparent
        // canvas of the target size.
        when (image.scaleType) {
            5 -> {
                // Picks the larger scale so both sides cover the target. For a 400x400 bitmap and
                // a 200x100 target, scaleX is 0.5 and scaleY is 0.25; since 400*0.5 = 200 > 100,
                // the factor is 0.5, and the 200x200 result is drawn centered on 200x100, cropping
                // top and bottom.
                var factor = scaleY
                if(bitmap.height * scaleX > height){
                    factor = scaleX
                }

                matrix.postScale(factor, factor)

                val scaledWidth = bitmap.width * factor

                val tranY = (height - bitmap.height * factor) / 2f
                val tranX = (width - scaledWidth) / 2f
                logInfo("tranX=${tranX}, tranY=${tranY}", tag)
                matrix.postTranslate(tranX, tranY)

                val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrix, true)

                // 居中裁剪
                val scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                BackgroundBitmap(scaledBitmap).drawAt(newBitmap, 0, 0, Gravity.CENTER)
                return scaledBitmap
            }
            3 ->{
                matrix.postScale(scaleX, scaleY)
            }
            1 -> {
                // Picks the smaller scale so the whole image fits.
                var factor = scaleX
                if(bitmap.height * scaleX > height){
                    factor = scaleY
                }

                matrix.postScale(factor, factor)
            }
            else ->{
                // Uses the same fit as type 1, so 400x400 into 200x100 uses 0.25 and gives a
                // 100x100 image centered on the 200x100 canvas.
                var factor = scaleX
                if(bitmap.height * scaleX > height){
                    factor = scaleY
                }

                matrix.postScale(factor, factor)
                val output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                logInfo("缩放后：width=${output.width}, height=${output.height}", tag)

                val scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                BackgroundBitmap(scaledBitmap).drawAt(output, 0, 0, Gravity.CENTER)
                return scaledBitmap
            }

        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun fillDynamicText(image: Image){
        when(image.sourceType){
            // 互联网图片
            201->{
                val imageRepo = BingYingImageRepo.instance
                imageRepo.tryLoadBingYingImage()
                // The path becomes the repository's cache file name after the load attempt.
                image.path = imageRepo.cacheFileName
            }
            // 日历：仅在当天显示
            5 ->{
                try {
                    val calendarItem =
                        CalendarNoteRepository.getById(image.sourceString.toInt())
                    val nowStr =
                        DateUtils.format2(System.currentTimeMillis())
                    // The image is visible only when the note's day equals the number in
                    // characters 8 and 9 of the formatted current time. A missing note leaves
                    // visibility unchanged, and any exception is swallowed.
                    calendarItem?.let { image.visible = it.day == nowStr.substring(8, 10).toInt() }
                }catch (e : Throwable){ }
            }
            // 相册
            204->{
                val album = AlbumStore.loadAlbum(image.albumId)
                // An empty album yields an empty path, which decodeBitmap turns into the example
                // drawable.
                val firstPath =album?.pathList?.firstOrNull() ?: ""
                image.path = firstPath
            }
            else -> {}
        }
    }
}
