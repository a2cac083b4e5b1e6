/*
 * Builds the views shared by the three grid note widgets: the layout id picks which
 * RemoteViewsService feeds the grid, the widget id goes to that service, and one click template
 * covers every grid item.
 */
package com.fenverix.desktopnote.ui.note

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.service.NoteWidgetService1
import com.fenverix.desktopnote.service.NoteWidgetService2
import com.fenverix.desktopnote.service.NoteWidgetService3

fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, layoutId : Int) {
    val views = RemoteViews(context.packageName, layoutId)
    //该Intent用于指定GridView中的数据源
    val intent : Intent = when (layoutId) {
        R.layout.note_widget_1 -> Intent(context, NoteWidgetService1::class.java)
        R.layout.note_widget_2 -> Intent(context, NoteWidgetService2::class.java)
        else -> Intent(context, NoteWidgetService3::class.java)
    }
    // Lets the data service know which widget instance it is filling.
    intent.putExtra("appWidgetId", appWidgetId)
    //给GridView设置adapter
    views.setRemoteAdapter(R.id.note_grid_view, intent)
    // Grid items cannot carry their own PendingIntent; each item's fill-in intent is merged into
    // this template when tapped, so the fixed request code 1 serves every instance.
    views.setPendingIntentTemplate(
            R.id.note_grid_view,
            PendingIntent.getActivity(
                    context, 1, Intent(context, NoteWriteActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT
            )
    )
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
