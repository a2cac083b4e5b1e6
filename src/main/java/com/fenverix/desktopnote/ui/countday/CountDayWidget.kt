/*
 * Sends every redraw of count-day widgets into updateAppWidget. onUpdate draws each widget at the
 * default 110x50 dp. A "refreshCountDayWidget" broadcast re-applies each widget's stored options,
 * so the system calls onAppWidgetOptionsChanged and the widget is drawn at its reported minimum
 * size.
 */
package com.fenverix.desktopnote.ui.countday

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Implementation of App Widget functionality.
 */
class CountDayWidget : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // A null intent throws here, and any other action gets only the base provider handling.
        if (intent!!.action == "refreshCountDayWidget") {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(
                ComponentName(context, CountDayWidget::class.java)
            )
            for (appWidgetId in ids) {
                manager.updateAppWidgetOptions(
                    appWidgetId, manager.getAppWidgetOptions(appWidgetId)
                )
            }
        }
    }


    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }

    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A missing size key reads as 0, which updateAppWidget treats as "use the layout's default
        // size".
        if (newOptions != null) {
            updateAppWidget(
                context,
                appWidgetManager,
                appWidgetId,
                newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
                newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            )

        }
    }

}
