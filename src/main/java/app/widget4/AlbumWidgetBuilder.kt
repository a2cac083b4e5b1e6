/*
 * Fills one album app widget. It picks a stack or flipper layout from the album's layoutType and
 * wires that layout to AlbumService as its remote adapter. A tap opens the album editor through a
 * deep link. extraWidget is round-tripped through JSON so whatever object it holds is rebuilt as
 * an AlbumInfo.
 */
package app.widget4

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.card.model.AlbumInfo
import app.card.model.Template
import app.helper.GsonUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.builder.extrawidget.album.AlbumService
import deeplink.DeepLinkUtil

class AlbumWidgetBuilder(val template: Template) {
    fun updateWidget(context: Context, rootRemoteViews: RemoteViews, appWidgetId: Int) {
        val jsonString = GsonUtil.toJson(template.extraWidget)
        val albumInfo = GsonUtil.getGson().fromJson<AlbumInfo>(jsonString, AlbumInfo::class.java)
        val remoteViews = if (albumInfo.layoutType == 1) RemoteViews(
            context.packageName, R.layout.widget_stack_view
        )
        else RemoteViews(
            context.packageName, R.layout.widget_view_filpper
        )
        // The empty view shows while the adapter has no items.
        remoteViews.setEmptyView(R.id.widget_album, R.id.iv_empty)
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
        val remoteIntent = Intent(context, AlbumService::class.java).apply {
            // Intent equality includes the type, so using the widget id here keeps each widget's
            // adapter intent distinct and stops one adapter from being shared by several widgets.
            type = appWidgetId.toString()
            putExtra("app_widget_id", appWidgetId)
        }
        rootRemoteViews.setRemoteAdapter(
            R.id.widget_album, remoteIntent
        )
        val pendingIntent =
            DeepLinkUtil.getPendingIntent(
                DeepLinkUtil.buildDeepLink(
                    "album_edit_activity",
                    paramMap = mapOf(
                        "key_album_id" to albumInfo.albumId,
                    )
                ),
                context,
                appWidgetId
            )
        remoteViews.setOnClickPendingIntent(R.id.widget_parent, pendingIntent)
        remoteViews.showNext(R.id.widget_album)
    }
}
