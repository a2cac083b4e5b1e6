/*
 * Home-screen widget provider that draws each instance with the week layout and seven columns, and
 * reloads the grid of every instance when it receives the refreshClassWidget broadcast.
 */
package com.fenverix.desktopnote.ui.myclass

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.fenverix.desktopnote.R

/**
 * Implementation of App Widget functionality.
 */
class ClassWithWeekWidget : AppWidgetProvider(){


    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The base call still dispatches the standard widget actions, such as update, to onUpdate.
        super.onReceive(context, intent)
        val action = intent!!.action
        when (action){
            "refreshClassWidget" ->{
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgets = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, ClassWithWeekWidget::class.java)
                )
                // Marks the grid's collection data stale for all instances, so each grid's adapter
                // reloads its rows.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgets, R.id.grid_view)

            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds){
            updateAppWidget(context, appWidgetManager,appWidgetId,R.layout.class_with_week_widget,7)
        }
    }
}
