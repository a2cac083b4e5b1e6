/*
 * Supplies remote list views by building a PoxyFactory for the app_widget_id extra, using 0 when
 * the intent or the extra is absent.
 */
package com.fenverix.desktopnote.widget.widgetprovider

import android.content.Intent
import android.widget.RemoteViewsService

import app.widget6.PoxyFactory

class PoxyListService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        val widgetId = intent?.getIntExtra("app_widget_id", 0) ?: 0
        return PoxyFactory(widgetId)
    }

}
