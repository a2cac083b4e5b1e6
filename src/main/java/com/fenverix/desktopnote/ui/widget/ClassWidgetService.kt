/*
 * Gives the widget host a new ClassWidgetFactory for each bind request and does not read the
 * intent.
 */
package com.fenverix.desktopnote.ui.widget

import android.content.Intent
import android.widget.RemoteViewsService

class ClassWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return ClassWidgetFactory(this)
    }
}
