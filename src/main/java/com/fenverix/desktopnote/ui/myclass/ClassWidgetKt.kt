/*
 * Builds and applies the RemoteViews for one widget instance. The grid is backed by
 * ClassWidgetService when column is 5 and by ClassWidgetServiceWeek for any other value. Cell taps
 * launch NoteWriteActivity through one PendingIntent template.
 */
@file:JvmName("ClassWidgetKt")

package com.fenverix.desktopnote.ui.myclass

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.ui.note.NoteWriteActivity

internal fun updateAppWidget(context: Context,
                             appWidgetManager: AppWidgetManager,
                             appWidgetId: Int,
                             layoutId:Int,
                             column:Int) {
    val views = RemoteViews(context.packageName, layoutId)

    // 设置涵盖列表的服务
    val intent =
        if (column == 5)
            Intent(context, ClassWidgetService::class.java)
        else
            Intent(context, ClassWidgetServiceWeek::class.java)

    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    views.setRemoteAdapter(R.id.grid_view, intent)

    // 添加列表的点击响应
    val clickPendingIntentTemplate = Intent(context, NoteWriteActivity::class.java).run {
        // With request code 1 and FLAG_UPDATE_CURRENT, every widget shares this PendingIntent, and
        // per-cell data comes from each cell's fill-in intent.
        PendingIntent.getActivity(context, 1, this, PendingIntent.FLAG_UPDATE_CURRENT)
    }
    views.setPendingIntentTemplate(R.id.grid_view, clickPendingIntentTemplate)

    // 应用
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
