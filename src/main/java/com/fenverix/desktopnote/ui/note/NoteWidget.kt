/*
 * Provider for the first grid note widget: onUpdate builds each instance with the shared
 * updateAppWidget and layout note_widget_1. A "refreshWidget" broadcast does not rebuild the
 * views; it only tells the grid in every instance of this provider to reload its data.
 */
package com.fenverix.desktopnote.ui.note

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.fenverix.desktopnote.R

class NoteWidget : AppWidgetProvider() {

    // 收到广播事件
    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent!!.action == "refreshWidget") {
            //主动刷新
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(
                    context, NoteWidget::class.java
            )
            val ids = appWidgetManager.getAppWidgetIds(componentName)
            // This makes the grid's RemoteViewsFactory, served by the service chosen in
            // updateAppWidget, reload its items.
            appWidgetManager.notifyAppWidgetViewDataChanged(
                    ids, R.id.note_grid_view
            )
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateAppWidget(context, appWidgetManager, it, R.layout.note_widget_1)
        }
    }


}
