/*
 * Adds a fixed update icon to the widget's root RemoteViews; tapping it starts
 * UpdateWallpaperService. Only the icon resource, the click target and a uniform padding are
 * configured. The service is started as a foreground service from API 26 and as a plain service
 * below that.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import com.fenverix.common.util.SizeUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.service.UpdateWallpaperService
import com.fenverix.libmodel.model.WidgetItem

class WallPaperBtnBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem,
) : WidgetItemBuilder(baseBuilder) {

    override fun buildWidgetItem() {
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.widget_image_default
        ).apply {
            setImageViewResource(R.id.image,R.drawable.ic_update)
            val intent = Intent(context, UpdateWallpaperService::class.java)
            // The request code is the hash of appWidgetId rather than an item id, so every
            // wallpaper button in one app widget maps to the same PendingIntent; the intent
            // carries no extras.
            val pendingIntent =if (Build.VERSION.SDK_INT >= 26) {
                PendingIntent.getForegroundService(
                    context,
                    appWidgetId.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getService(
                    context,
                    appWidgetId.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            setOnClickPendingIntent(R.id.image,pendingIntent)
            // 20dp is converted to pixels once, and that value is applied to all four sides of the
            // parent view.
            SizeUtil.dp2px(20f).also{
                setViewPadding(
                    R.id.widget_parent,
                    it,
                    it,
                    it,
                    it
                )
            }

        }
        rootRemoteViews.addView(R.id.widget_root,remoteViews)
    }
}
