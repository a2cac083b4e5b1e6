/*
 * Supplies remote collection views for an album widget through an AlbumFactory keyed by the
 * intent's widget id, or -1 when missing.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget.album

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget4.AlbumFactory

/**
 * 相册widget展示的服务
 */
class AlbumService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return AlbumFactory(this, intent?.getIntExtra("app_widget_id", -1) ?: -1)
    }
}
