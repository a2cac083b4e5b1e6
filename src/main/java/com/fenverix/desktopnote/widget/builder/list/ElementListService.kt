/*
 * Supplies remote collection views for a list widget through an ElementListFactory, passing the
 * intent's widget id and element id, each -1 when absent.
 */
package com.fenverix.desktopnote.widget.builder.list

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget5.ElementListFactory

/**
 * 列表的服务
 */
class ElementListService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ElementListFactory(
            this,
            intent.getIntExtra("app_widget_id", -1),
            intent.getLongExtra("element_id", -1)
            )
    }
}
