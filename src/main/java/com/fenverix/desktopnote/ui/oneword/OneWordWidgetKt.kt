/*
 * Either starts OneWordService to fetch a quote when none is given, or renders a given quote and
 * its source into one widget instance. When a quote is rendered, the quote text is also made
 * clickable so that a tap starts the service again.
 */
@file:JvmName("OneWordWidgetKt")

package com.fenverix.desktopnote.ui.oneword

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.fenverix.desktopnote.R

fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    oneWord: String? = null,
    author: String? = null
) {
    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.one_word_widget)
    // With a null quote the views are built but never applied, so the widget keeps its old content
    // until the service's broadcast arrives.
    if (oneWord == null) {
        val intent = Intent(context, OneWordService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    } else {
        views.setTextViewText(R.id.oneWordContent, oneWord)
        // A null source is replaced by a fixed fallback text.
        views.setTextViewText(R.id.oneWordAuthor, "——${author ?: "佚名"}")
        val intent = Intent(context, OneWordService::class.java)
        intent.putExtra("Foreground", "更新一言小部件")
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The widget id serves as the request code, so each instance gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent.getForegroundService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        views.setOnClickPendingIntent(R.id.oneWordContent, pendingIntent)
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
