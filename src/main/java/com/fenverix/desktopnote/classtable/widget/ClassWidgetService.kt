/*
 * Hands each RemoteViews list request a fresh ClassWidgetFactory using this service as context.
 */
package com.fenverix.desktopnote.classtable.widget

import android.content.Intent
import android.widget.RemoteViewsService

class ClassWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ClassWidgetFactory(this)
    }
}
