/*
 * Supplies the rows of the timetable grid. The table list is loaded synchronously when the factory
 * is created and again whenever the host reports a data change. Each row becomes a RemoteViews
 * whose background follows the entry's type and whose click carries the entry id. The list is a
 * lateinit field, so getCount and getViewAt depend on onCreate having run first.
 */
package com.fenverix.desktopnote.ui.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.TimeTable
import com.fenverix.desktopnote.util.logD

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

class ClassWidgetFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {

    private val job = Job()
    private val scope = CoroutineScope(job)
    private lateinit var list: List<TimeTable>
    private lateinit var vm: ClassWidgetVm

    override fun onCreate() {
        vm = ClassWidgetVm()
        // runBlocking makes the callback return only once the list is ready, while
        // refreshClassList does the read on the IO dispatcher.
        runBlocking {
            list = vm.refreshClassList()
        }
        logD("课表小部件${list.size}")
    }

    override fun onDataSetChanged() {
        runBlocking {
            list = vm.refreshClassList()
        }
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        // 填充数据
        val tt = list[position]
        val remoteViews =
            RemoteViews(
                context.packageName,
                R.layout.list_time_table
            )
        remoteViews.setTextViewText(
            R.id.class_text,
            Html.fromHtml(tt.text)
        )


        // Types 1 to 3 each get their own background color. Any other value falls back to a fourth
        // color.
        when (tt.type) {
            1 -> remoteViews.setInt(
                R.id.class_body,
                "setBackgroundColor",
                0x7006d5ef
            )
            // Hex literals above Int.MAX_VALUE are Long in Kotlin, so toInt keeps the same 32 ARGB
            // bits as an Int.
            2 -> remoteViews.setInt(
                R.id.class_body,
                "setBackgroundColor",
                0x909b69f8.toInt()
            )
            3 -> remoteViews.setInt(
                R.id.class_body,
                "setBackgroundColor",
                0x85fb759a.toInt()
            )
            else -> remoteViews.setInt(
                R.id.class_body,
                "setBackgroundColor",
                0x30d1dae1
            )
        }

        // Android merges this intent into the template PendingIntent set in updateAppWidget. A tap
        // therefore opens TableWriteActivity with "tableId" set to this row's id.
        val fillInIntent =
            Intent()
        val extras =
            Bundle()
        extras.putInt("tableId", tt.id)
        fillInIntent.putExtras(extras)
        remoteViews.setOnClickFillInIntent(R.id.class_body, fillInIntent)
        return remoteViews
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are positions, so an id keeps pointing at the same entry only while the list order is
     * unchanged between reloads.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

}
