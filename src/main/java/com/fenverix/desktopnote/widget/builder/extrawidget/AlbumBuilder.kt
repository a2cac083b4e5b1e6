/*
 * Adds an album collection view to the widget's shared rootRemoteViews, with AlbumService as its
 * remote adapter. A tap on the widget opens the album edit screen through a deep link carrying the
 * album id. buildWidgetItem returns null, so it contributes no FreeItem and acts only through the
 * RemoteViews it modifies.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViews
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.AlbumService
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.libmodel.template.model.AlbumInfo
import com.fenverix.libmodel.template.model.FreeItem

class AlbumBuilder(templateBuilder:TemplateBuilder, private val albumInfo: AlbumInfo) : BaseWidgetBuilder(templateBuilder) {

    override fun buildWidgetItem(): FreeItem? {
        // layout type 1 uses a stack view, anything else a view flipper
        val widgetLayout: RemoteViews = if(albumInfo.layoutType == 1){
            RemoteViews(context.packageName, R.layout.widget_stack_view)
        }else{
            RemoteViews(context.packageName, R.layout.widget_view_filpper)
        }
        // iv_empty is shown while the adapter supplies no items.
        widgetLayout.setEmptyView(R.id.widget_album, R.id.iv_empty)
        rootRemoteViews.addView(R.id.widget_root, widgetLayout)

        val intent = Intent(context, AlbumService::class.java)
        // Setting the type to the widget id makes intents for different widgets unequal under
        // Intent.filterEquals. Each widget therefore gets its own adapter connection instead of
        // sharing a cached one.
        intent.type = appWidgetId.toString()
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // template is nullable, so a missing template sends a null path extra to AlbumService.
        intent.putExtra("template_path", template?.path)
        rootRemoteViews.setRemoteAdapter(R.id.widget_album, intent)
        val deepLink = DeepLinkUtil.buildDeeplink(
            "album_edit_activity",
            params = mapOf("key_album_id" to albumInfo.albumId))
        val pi = DeepLinkUtil.getPi(deepLink,context,appWidgetId)
        widgetLayout.setOnClickPendingIntent(R.id.widget_parent,pi )
        // Moves the collection view to its next item when this layout is applied.
        widgetLayout.showNext(R.id.widget_album)
        return null
    }


}
