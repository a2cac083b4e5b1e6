/*
 * Adds a class-table layout to the root RemoteViews, binds its grid to a list service keyed by
 * widget id, and sets a click template that opens the writing board. It returns null because
 * nothing is produced as a FreeItem.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.classtable.widget.ClassWidgetService
import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity
import com.fenverix.libmodel.template.model.ClassTableInfo
import com.fenverix.libmodel.template.model.FreeItem

/**
 * 课程表小组件构建器
 */
class ClassTableBuilder(
    baseBuilder: TemplateBuilder,
    private val classTableInfo: ClassTableInfo
) : BaseWidgetBuilder(baseBuilder) {

    override fun buildWidgetItem(): FreeItem? {
        // Column 5 uses class_widget, and every other column uses the layout with the week row.
        val remoteViews = if (classTableInfo.column == 5) {
            RemoteViews(context.packageName, R.layout.class_widget)
        } else {
            RemoteViews(context.packageName, R.layout.class_with_week_widget)
        }
        rootRemoteViews.addView(R.id.widget_root, remoteViews)

        //绑定列表适配器
        val intent4 = Intent(context, ClassWidgetService::class.java)
        intent4.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            appWidgetId
        )
        rootRemoteViews.setRemoteAdapter(R.id.grid_view, intent4)

        val intentWriteBoard = Intent(
            context,
            WriteBoardActivity::class.java
        )
        intentWriteBoard.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The widget id as request code keeps each widget's template apart under
        // FLAG_UPDATE_CURRENT.
        val pendingIntentTemplate = PendingIntent.getActivity(
            context,
            appWidgetId,
            intentWriteBoard,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        rootRemoteViews.setPendingIntentTemplate(R.id.grid_view, pendingIntentTemplate)

        return null
    }
}
