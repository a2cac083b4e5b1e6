/*
 * Supplies remote collection views for a list widget through a ListFactory built from the intent's
 * widget id and element id, each defaulting to -1.
 */
package com.fenverix.desktopnote.widget.builder.list

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget5.ListFactory

/**
 * 列表的服务
 */
class ListService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ListFactory(
            this,
            intent.getIntExtra("app_widget_id", -1),
            intent.getLongExtra("element_id", -1)
            )
    }
}
