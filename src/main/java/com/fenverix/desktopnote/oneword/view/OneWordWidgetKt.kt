/*
 * Either redraws one widget from the given text or, without text, starts OldOneWordService.
 * JvmName fixes the Java-visible class name as OneWordWidgetKt.
 */
@file:JvmName("OneWordWidgetKt")

package com.fenverix.desktopnote.oneword.view

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.oneword.OldOneWordService

fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, oneWord: String? = null, author: String? = null) {
    val views = RemoteViews(context.packageName, R.layout.one_word_widget)

    if (oneWord == null) {
        val intent = Intent(context, OldOneWordService::class.java)
        // From Android O on, a background start must go through startForegroundService. In this
        // branch the widget's views stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)
    } else {
        views.setTextViewText(R.id.oneWordContent, oneWord)
        // A missing author shows the default name after the dash.
        views.setTextViewText(R.id.oneWordAuthor, "——${author ?: "佚名"}")
        val intent = Intent(context, OldOneWordService::class.java)
        intent.putExtra("Foreground", "更新一言小部件")
        // Using appWidgetId as the request code gives each widget its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, so tapping the text restarts the service with
        // the Foreground extra.
        val updateServiceIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PendingIntent.getForegroundService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        else PendingIntent.getService(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        views.setOnClickPendingIntent(R.id.oneWordContent, updateServiceIntent)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
