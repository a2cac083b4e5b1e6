/*
 * Receives the refresh broadcast from OneWordService and pushes its text to every placed instance
 * of this widget. Routine system updates arrive at onUpdate, which calls updateAppWidget without
 * text, and that starts the service to fetch. The service's broadcast then comes back here with
 * either a quote or a failure message.
 */
package com.fenverix.desktopnote.ui.oneword

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Implementation of App Widget functionality.
 */
class OneWordWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // Extras are read before the action is checked, but they are used only for the refresh
        // action.
        val action = intent!!.action
        val oneWord = intent.getStringExtra("oneWord")
        val author = intent.getStringExtra("author")
        val loadMessage = intent.getStringExtra("getOneWordSuccess")
        if (action == "refreshOneWordWidget") {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val me = ComponentName(context, OneWordWidget::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(me)
            // On failure the status text stands in for the quote, so updateAppWidget sets the
            // views instead of starting another fetch; on success a null quote would start a new
            // fetch.
            appWidgetIds.forEach { appWidgetId ->
                updateAppWidget(
                    context,
                    appWidgetManager,
                    appWidgetId,
                    if (loadMessage == "获取句子失败")
                        loadMessage
                    else
                        oneWord,
                    author
                )
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // No quote is passed, so each call starts OneWordService instead of setting views.
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }
}
