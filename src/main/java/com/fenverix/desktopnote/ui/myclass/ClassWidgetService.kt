/*
 * Gives the widget grid a five-column ClassWidgetFactory and ignores the intent.
 */
package com.fenverix.desktopnote.ui.myclass

import android.content.Intent
import android.widget.RemoteViewsService

class ClassWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ClassWidgetFactory(this, 5)
    }
}
