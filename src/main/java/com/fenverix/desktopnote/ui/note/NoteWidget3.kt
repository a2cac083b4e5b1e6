/*
 * Provider for the third grid note widget, built with note_widget_3, whose data comes from
 * NoteWidgetService3 through updateAppWidget's fallback branch. A "refreshWidget" broadcast makes
 * the grid in every instance of this provider reload its data.
 */
package com.fenverix.desktopnote.ui.note

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.fenverix.desktopnote.R

class NoteWidget3 : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            updateAppWidget(context, appWidgetManager, it, R.layout.note_widget_3)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        if (intent!!.action == "refreshWidget") {
            //主动刷新
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(
                    context, NoteWidget3::class.java
            )
            val ids = appWidgetManager.getAppWidgetIds(componentName)
            // Reloads grid data only; the layout and click template set by updateAppWidget stay as
            // they are.
            appWidgetManager.notifyAppWidgetViewDataChanged(
                    ids, R.id.note_grid_view
            )
        }
    }
}
