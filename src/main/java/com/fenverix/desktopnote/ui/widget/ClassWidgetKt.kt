/*
 * Builds the class widget's views. The grid is bound through a remote adapter to
 * ClassWidgetService. One PendingIntent template that opens TableWriteActivity is set on the grid,
 * and each row's fill-in intent adds its own extras.
 */
@file:JvmName("ClassWidgetKt")

package com.fenverix.desktopnote.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.ui.timetable.TableWriteActivity

/**
 * 刷新小部件
 */
fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
) {
        // 刷新课表小部件
        val views = RemoteViews(context.packageName, R.layout.class_widget)
        val intent =
                Intent(context, ClassWidgetService::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        views.setRemoteAdapter(R.id.grid_view, intent)
        // 为组合部件设立点击事件模板
        val startActivityIntent = Intent(context, TableWriteActivity::class.java)
        // Request code 1 with FLAG_UPDATE_CURRENT makes every widget instance share one
        // PendingIntent, which is updated in place on each call.
        val startActivityTemplate = PendingIntent.getActivity(
                context,
                1,
                startActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setPendingIntentTemplate(R.id.grid_view, startActivityTemplate)
        appWidgetManager.updateAppWidget(appWidgetId, views)
}
