/*
 * Provider for the note widget. On update, it passes the note_widget layout to updateAppWidget for
 * each instance. A broadcast with the action "refreshWidget" marks the note grid's data as changed
 * for all instances of this provider, so their list factories reload.
 */
package com.fenverix.desktopnote.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.fenverix.desktopnote.R

class NoteWidget : AppWidgetProvider() {

    override fun onUpdate(
            context: Context, appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(
                    context,
                    appWidgetManager,
                    appWidgetId,
                    R.layout.note_widget
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // Other code must send exactly "refreshWidget" to trigger a reload. Any other action gets
        // only the standard handling from super.onReceive.
        if (intent!!.action == "refreshWidget") {
            val appWidgetManager =
                    AppWidgetManager.getInstance(context)
            val appWidgetId = appWidgetManager.getAppWidgetIds(
                    ComponentName(
                            context,
                            NoteWidget::class.java
                    )
            )
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.note_grid_view)
        }
    }
}
