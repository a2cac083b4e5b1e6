/*
 * Adds a coloured rectangle item to the widget's root RemoteViews. buildWidgetItem picks an image
 * layout from the background scale type, creates the item's RemoteViews and, unless isLazyBitmap
 * is set, fills its image at once with getItemColorBitmap. With lazy bitmaps the caller supplies
 * the image later through setColorBitmap, which depends on buildWidgetItem having run first.
 */
package com.fenverix.desktopnote.widget.builder

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.RemoteViews

import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.model.WidgetItem
import com.fenverix.libmodel.repository.SettingRepository

class RectBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem,
    private val isLazyBitmap: Boolean
) : WidgetItemBuilder(baseBuilder) {

    /**
     * Assigned only in buildWidgetItem; calling setColorBitmap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var remoteViews: RemoteViews

    override fun buildWidgetItem() {
        // Scale type 3 and every unlisted value both map to the XY layout.
        val layout = when (widgetItem.backgroundColor.scaleType) {
            2 -> R.layout.widget_image_fix_center
            3 -> R.layout.widget_image_xy
            4 -> R.layout.widget_image_default
            else -> R.layout.widget_image_xy
        }
        remoteViews = RemoteViews(
            context.packageName,
            layout
        )
        if (!isLazyBitmap) {
            remoteViews.setImageViewBitmap(
                R.id.image,
                getItemColorBitmap()
            )
        }
        buildBaseWidget(remoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }

    fun setColorBitmap(bitmap: Bitmap) {
        remoteViews.setImageViewBitmap(
            R.id.image,
            bitmap
        )
    }

    fun getItemColorBitmap(): Bitmap {
        val colorBitmap = ColorDrawable(
            if (widgetItem.backgroundColor.isBindEditText) {
                ColorUtil.setColorAlpha(
                    widgetItem.backgroundColor.color,
                    SettingRepository.noteAlpha
                )
            } else {
                Color.parseColor(widgetItem.backgroundColor.color)
            },
            SizeUtil.dp2px(widgetItem.backgroundColor.corner)
        )
        // Corner radius, width and height are all stored in dp and converted to pixels before
        // drawing.
        colorBitmap.setSize(
            SizeUtil.dp2px(widgetItem.backgroundColor.width),
            SizeUtil.dp2px(widgetItem.backgroundColor.height)
        )
        //带边框的矩形
        if (widgetItem.widgetType == 113) {
            // Only widget type 113 sets a border width; other rectangles keep the drawable's
            // default.
            colorBitmap.borderWidth = SizeUtil.dp2px(widgetItem.backgroundColor.borderWidth)
        }
        return colorBitmap.bitmap
    }
}
