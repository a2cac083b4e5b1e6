/*
 * Supplies the images for an album app widget. loadData reads the template's extra widget data as
 * an AlbumInfo, loads that album's JSON file, and returns its list of image paths. It also records
 * whether original proportions are wanted. getItemView then builds one RemoteViews per path,
 * sizing each image from the screen width and its orientation. It loads each image synchronously
 * through Glide with rounded corners and falls back to a bundled image if loading fails.
 */
package com.fenverix.desktopnote.album.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.RoundRectCrop
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.factory.BaseItemFactory
import com.fenverix.libmodel.model.AlbumData
import com.fenverix.libmodel.template.model.AlbumInfo
import java.io.File

class AlbumFactory(private val context: Context, private val templatePath: String): BaseItemFactory(context) {

    private var isUseOriginSize = false

    /**
     * Index 0 is the width for landscape images: display width minus 32dp, for example 1080 - 96 =
     * 984 at density 3. Index 1 is the width for portrait images: half the display width, here
     * 540.
     */
    private val scaleSize by lazy {
        intArrayOf(SizeUtil.getDisplayWidth() - SizeUtil.dp2px(32f), SizeUtil.getDisplayWidth()/2)
    }

    override suspend fun loadData(): List<Any>? {
        val albumDirPath = FileUtil.ALBUM_DIR_PATH ?: return listOf()

        //本地缺少文件目录
        val folder = File(albumDirPath)
        if(!folder.exists()){
            return listOf()
        }

        // The extraWidget object is serialized back to JSON and parsed as AlbumInfo. If any step
        // gives null, including a missing album file, the result is an empty list.
        return TemplateHelper.parseTemplate(templatePath)?.extraWidget
            ?.let { JsonUtil.toJson(it) }
            ?.let { JsonUtil.json.fromJson(it, AlbumInfo::class.java) }
            ?.let {
                FileUtil.readStr(FileUtil.ALBUM_DIR_PATH + "/"+it.albumId+".json")
                    ?.let { album ->
                        val albumData = JsonUtil.json.fromJson(album, AlbumData::class.java)
                        // This is set as a side effect here, so getItemView only honours it after
                        // loadData has run.
                        isUseOriginSize = it.albumSize == 1

                        albumData.pathList
                    }
            } ?: listOf()
    }

    override fun getItemView(dataList: List<Any>, position: Int): RemoteViews? {
        val widgetView = RemoteViews(context.packageName, R.layout.widget_album_image)

        // The entries are the album's image file paths.
        val singleData = dataList[position] as String

        var isHorizontal = true
        val options = BitmapFactory.Options().apply {
            // Only the image bounds are decoded, not the pixels. A square image counts as
            // horizontal.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(singleData, this)
            isHorizontal = outHeight <= outWidth
        }

        val bitmapWidth = if(isHorizontal) scaleSize[0].toFloat() else scaleSize[1].toFloat()
        // Original-size mode keeps the aspect ratio, so a 4000x3000 image at width 984 becomes
        // 984*3000/4000 = 738 high. Otherwise landscape gives 984*9/16 = 553.5 and portrait gives
        // 540*16/9 = 960.
        val bitmapHeight = if(isUseOriginSize) {
            bitmapWidth*options.outHeight/options.outWidth
        } else {
            if(isHorizontal){
                bitmapWidth*9/16
            }else{
                bitmapWidth*16/9
            }
        }
        // The corner size is 1.8% of the width (984 gives 17.712) and is then converted from dp.
        val cornerSize = bitmapWidth.times(0.018f)
        // submit().get() blocks until the bitmap is ready. Any exception substitutes the bundled
        // example image.
        val bitmap = try {
            Glide.with(context)
                .asBitmap()
                .override(bitmapWidth.toInt(), bitmapHeight.toInt())
                .apply(RequestOptions.bitmapTransform(RoundRectCrop(SizeUtil.dp2px(cornerSize))))
                .load(singleData)
                .submit().get()
        }catch (e: Exception){
            BitmapFactory.decodeResource(context.resources, R.drawable.image_example)
        }

        widgetView.setImageViewBitmap(R.id.image, bitmap)

        return widgetView
    }
}
