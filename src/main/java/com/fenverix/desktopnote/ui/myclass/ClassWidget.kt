/*
 * Timetable home-screen widget: each update binds the grid through updateAppWidget with 5 columns.
 * A broadcast with action refreshClassWidget makes every placed instance reload its grid data.
 */
package com.fenverix.desktopnote.ui.myclass

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.fenverix.desktopnote.R

class ClassWidget : AppWidgetProvider() {
    override fun onEnabled(context: Context) {

    }

    override fun onDisabled(context: Context) {
    }

    override fun onUpdate(context: Context,
                          appWidgetManager: AppWidgetManager,
                          appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            updateAppWidget(context,
                appWidgetManager,
                appWidgetId,
                R.layout.class_widget,
                5)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        val intent = intent ?: throw NullPointerException()
        if (intent.action == "refreshClassWidget"){
            val mgr = AppWidgetManager.getInstance(context)
            val cn = ComponentName(context, ClassWidget::class.java)
            // This makes the system call onDataSetChanged on each grid's factory, which reloads
            // the list from ClassWidgetVm.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.grid_view)
        }
    }
}
