/*
 * Supplies the images of one album widget as RemoteViews. loadItems reads the widget's template,
 * loads its album and returns the image paths, setting scaleByRatio on the way. createView reads
 * that flag, so loadItems must run first for the size rule to apply. Each view measures the image
 * bounds, picks a target size and loads a rounded, resized bitmap through Glide.
 */
package app.widget4

import album.store.AlbumStore
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import app.card.model.AlbumInfo
import app.helper.DisplayHelper
import app.template.BaseItemFactory
import app.template.TemplateLoader
import app.ui.RoundRectCrop
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.desktopnote.R

class AlbumFactory(context: Context, private val widgetId: Int) :
    BaseItemFactory<String>(context) {
    /**
     * Index 0 (width minus 32 dp) is used for landscape images and index 1 (half width) for
     * portrait ones. A 1080 px screen at density 3 gives 984 and 540.
     */
    private val displaySize by lazy {
        intArrayOf(
            DisplayHelper.getScreenWidth() - DisplayHelper.dpToPx(32f),
            DisplayHelper.getScreenWidth() / 2
        )
    }
    private var scaleByRatio = false

    private suspend fun loadInfo(): AlbumInfo? {
        val template = TemplateLoader().loadTemplate(widgetId, true)
        val extraInfo = template.extraWidget
        // Any other extra widget type, including null, leads to an empty item list.
        return if (extraInfo is AlbumInfo) extraInfo else null
    }

    override suspend fun loadItems(): List<String> {
        val albumInfo = loadInfo()
        if (albumInfo != null) {
            val albumData = AlbumStore.loadAlbum(albumInfo.albumId)
            if (albumData == null) {
                return listOf()
            } else {
                // albumSize 4 makes height follow the photo's own ratio; any other size uses a
                // fixed ratio.
                scaleByRatio = albumInfo.albumSize == 4
                return albumData.pathList
            }
        } else {
            return listOf()
        }
    }

    override fun createView(dataList: List<String>, index: Int): RemoteViews {
        val remoteViews = RemoteViews(
            context.packageName, R.layout.widget_album_image
        )

        val filePath = dataList[index]
        var imgScaleHeight: Float
        var imgScaleWidth: Float
        val option = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // Reads only the header dimensions into option and allocates no pixels.
        BitmapFactory.decodeFile(filePath, option)
        // portrait images get the narrower width; height follows the photo's ratio or a fixed 16:9 / 9:16
        if (option.outHeight > option.outWidth) {
            imgScaleWidth = displaySize[1].toFloat()
            // A 3000×4000 photo at width 540 gives 540 × 4000 / 3000 = 720 with scaleByRatio, or
            // 540 × 16 / 9 = 960 without it.
            imgScaleHeight = if (scaleByRatio) (imgScaleWidth * option.outHeight / option.outWidth)
            else imgScaleWidth * 16 / 9
        } else {
            imgScaleWidth = displaySize[0].toFloat()
            imgScaleHeight = if (scaleByRatio)
                (imgScaleWidth * option.outHeight / option.outWidth) else imgScaleWidth * 9 / 16
        }
        // submit().get() blocks until Glide delivers the bitmap. Any exception switches to the
        // bundled example image. The corner radius is 0.018 × width passed as dp, so width 984 at
        // density 3 gives about 53 px.
        val bitmap = try {
            Glide.with(context)
                .asBitmap()
                .load(filePath)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundRectCrop(DisplayHelper.dpToPxFloat(0.018f * imgScaleWidth))
                    )
                )
                .override(imgScaleWidth.toInt(), imgScaleHeight.toInt())
                .submit()
                .get()
        } catch (ex: Exception) {
            BitmapFactory.decodeResource(context.resources, R.drawable.image_example)
        }

        remoteViews.setImageViewBitmap(R.id.image, bitmap)

        return remoteViews
    }

}
