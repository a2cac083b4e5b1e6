/*
 * Builds the image widget item in one of three scale layouts chosen from settings, showing the
 * stored image file or a loading placeholder. When isFromSystem is set and the image source type
 * is 201, it also starts ImageLoadService with this widget's template path.
 */
package com.fenverix.desktopnote.widget.builder

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.image.service.ImageLoadService
import com.fenverix.libmodel.model.WidgetItem
import com.fenverix.libmodel.repository.SettingRepository

class ImageBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem
): WidgetItemBuilder(baseBuilder){
    override fun buildWidgetItem() {
        // Scale type 1 maps to the start layout, 3 to the xy layout, and any other value to the
        // default layout.
        val layoutId = when(SettingRepository.getImageScaleType()){
            1 -> R.layout.widget_image_start
            3 -> R.layout.widget_image_xy
            else -> R.layout.widget_image_default
        }

        val imageRemoteViews = RemoteViews(context.packageName, layoutId)
        if(isFromSystem) {
            if(widgetItem.image.sourceType == 201){
                val updateIntent = Intent(context, ImageLoadService::class.java)
                updateIntent.putExtra("template_path", getTemplatePath())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The service is started on each such build; from Android O it has to be
                    // started as a foreground service.
                    context.startForegroundService(updateIntent)
                } else {
                    context.startService(updateIntent)
                }
            }
        }

        // An empty path shows the loading drawable. A non-empty path is decoded again on every
        // build, and BitmapFactory.decodeFile returns null if the file cannot be read.
        if(widgetItem.image.path.isNotEmpty()) {
            val bitmap = BitmapFactory.decodeFile(widgetItem.image.path)
            imageRemoteViews.setImageViewBitmap(R.id.image, bitmap)
        }else {
            imageRemoteViews.setImageViewResource(R.id.image, R.drawable.ic_loading_image)
        }

        buildBaseWidget(imageRemoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, imageRemoteViews)
    }

    private fun buildImage(rootRemoteViews: RemoteViews, widgetItem: WidgetItem) {}
}
