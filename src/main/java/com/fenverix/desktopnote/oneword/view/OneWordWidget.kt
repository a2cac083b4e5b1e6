/*
 * Keeps the one-word home screen widgets current. A system update request redraws each widget
 * through updateAppWidget without text. A broadcast with action refreshOneWordWidget carries text
 * and author extras, which are pushed to every placed widget of this provider.
 */
package com.fenverix.desktopnote.oneword.view

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Implementation of App Widget functionality.
 */
class OneWordWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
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
        val action = intent!!.action
        val oneWord = intent.getStringExtra("oneWord")
        val author = intent.getStringExtra("author")
        val getOneWordSuccess = intent.getStringExtra("getOneWordSuccess")
        if (action == "refreshOneWordWidget") {
            val manager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, OneWordWidget::class.java)
            val appWidgetIds = manager.getAppWidgetIds(componentName)
            // If getOneWordSuccess holds the failure message, that same message becomes the widget
            // text; otherwise the oneWord extra is used. When that extra is missing, the null
            // makes updateAppWidget start the service instead of redrawing.
            val content = if (getOneWordSuccess == "获取句子失败") "获取句子失败" else oneWord
            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, manager, appWidgetId, content, author)
            }
        }
    }
}
