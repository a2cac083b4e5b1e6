/*
 * Supplies the images for an album widget's collection view. The image paths of every album in the
 * album template's type-112 widget are joined into one list, and each entry is decoded on request
 * into a rounded, resized bitmap. Both onCreate (on an IO coroutine) and onDataSetChanged replace
 * dataList as a whole. dataList is volatile so that the threads calling getCount and getViewAt see
 * the latest list.
 */
package com.fenverix.desktopnote.album

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.RoundRectCrop
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumFactory(private val context: Context, private val dirPath: String): RemoteViewsService.RemoteViewsFactory {
    @Volatile
    private var dataList = listOf<String>()

    override fun onCreate() {
        val folder = File(dirPath)
        // If the folder at dirPath is missing, nothing is loaded and getCount stays 0.
        if (!folder.exists()) return
        GlobalScope.launch(Dispatchers.IO) {
            val imageList = mutableListOf<String>()
            // 112: album widget type
            TemplateHelper.parseTemplate(TemplateHelper.albumPath)?.widgets?.find { it.widgetType == 112 }?.album?.dwAlbumList?.forEach {
                imageList.addAll(it.pathList)
            }
            dataList = imageList
        }
    }

    override fun onDataSetChanged() {
        //在这个方法中获取图片列表
        val imageList = mutableListOf<String>()
        TemplateHelper.parseTemplate(TemplateHelper.albumPath)?.widgets?.find { it.widgetType == 112 }?.album?.dwAlbumList?.forEach {
            imageList.addAll(it.pathList)
        }
        dataList = imageList
    }

    override fun onDestroy() {

    }

    override fun getCount(): Int {
        //获取数据的数量
        return dataList.size
    }

    //在这个方法中，根据item的位置来显示指定的图片
    override fun getViewAt(position: Int): RemoteViews {
        val item = RemoteViews(context.packageName,R.layout.widget_album_image)
        // A position beyond an older, longer list gets the bare layout without an image.
        if (position>=dataList.size) {
            toast("获取图片失败")
            return item
        }
        var imagePath = dataList[position]
        // 创建一个图片裁剪的选项
        var options = RequestOptions.bitmapTransform(RoundRectCrop(SizeUtil.dp2px(10f).toFloat()))
        var bitmap = try {
            // The blocking get works here because getViewAt runs off the main thread. The target
            // is 70% of the display width less 32 dp, by 70% of 220 dp. For example, with a 1080
            // px display and dp2px(32f) = 96, the width is (1080 - 96) * 0.7 = 688.
            Glide.with(context).asBitmap()
                .override(
                    ((SizeUtil.displayWidth - SizeUtil.dp2px(32f)) * 0.7f).toInt(),
                    (SizeUtil.dp2px(220f) * 0.7f).toInt()
                )
                .apply(options)
                .load(imagePath)
                .submit().get()
        } catch (e: Exception) {
            // A failed load returns the layout with an empty image view instead of failing the
            // whole list.
            return item
        }
        item.setImageViewBitmap(R.id.image,bitmap)

        return item
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are positions, so even with hasStableIds true an image keeps its id only while the list
     * order is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning null makes the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }
}
