/*
 * Gives the grid a seven-column factory when updateAppWidget gets a column other than 5.
 */
package com.fenverix.desktopnote.ui.myclass

import android.content.Intent
import android.widget.RemoteViewsService

class ClassWidgetServiceWeek : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return ClassWidgetFactory(this, 7)
    }
}
