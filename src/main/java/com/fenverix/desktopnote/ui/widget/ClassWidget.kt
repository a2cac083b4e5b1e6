/*
 * Keeps the class timetable widget in step with stored tables. Each update rebuilds every
 * instance's views through updateAppWidget. A broadcast with the action "refreshClassWidget" makes
 * the system reload the grid data of all instances of this provider.
 */
package com.fenverix.desktopnote.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.fenverix.desktopnote.R

class ClassWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // This custom action reloads the rows without rebuilding the views, which leads to the
        // factory's onDataSetChanged. Other actions get only the standard handling from
        // super.onReceive.
        if (intent!!.action == "refreshClassWidget") {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetId = appWidgetManager.getAppWidgetIds(
                ComponentName(
                    context,
                    ClassWidget::class.java
                )
            )
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid_view)
        }
    }

}
