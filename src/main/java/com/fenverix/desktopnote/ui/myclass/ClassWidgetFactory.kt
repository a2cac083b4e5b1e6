/*
 * Supplies the grid cells of the timetable widget. ClassWidgetVm builds the TimeTable list for the
 * given column count, and each cell shows the item's HTML text over a solid colour chosen by its
 * type. The list is loaded in onCreate and reloaded in onDataSetChanged. onCreate must run before
 * getCount or getViewAt, since list is lateinit.
 */
package com.fenverix.desktopnote.ui.myclass

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.fenverix.common.util.logD
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.model.bean.TimeTable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

class ClassWidgetFactory(
    private val context: Context,
    private val column: Int
) : RemoteViewsService.RemoteViewsFactory {
    private lateinit var list: List<TimeTable>
    private lateinit var vm: ClassWidgetVm
    private val job = Job()
    private val scope = CoroutineScope(job)

    override fun onCreate() {
        vm = ClassWidgetVm(column)
        // runBlocking waits for the suspend call because the factory callbacks must return with
        // data in place.
        val list = runBlocking {
            vm.refreshClassList()
        }
        this.list = list
        ("课表小部件" + list.size).logD()
    }

    override fun hasStableIds(): Boolean = true

    override fun onDestroy() {
        scope.cancel()
    }

    override fun getLoadingView(): RemoteViews? = null

    /**
     * Ids are positions, so item 3 always reports id 3.
     */
    override fun getItemId(p0: Int): Long = p0.toLong()

    override fun getCount(): Int = list.size

    override fun onDataSetChanged() {
        val list = runBlocking {
            vm.refreshClassList()
        }
        this.list = list
    }

    override fun getViewAt(p0: Int): RemoteViews {
        val item = list[p0]

        val views = RemoteViews(context.packageName, R.layout.list_time_table)
        // 设置显示文字
        views.setTextViewText(R.id.class_text, Html.fromHtml(item.text))
        // 设置背景图片
        val color = vm.getBgColor(item.type)
        val drawable = ColorDrawable(color, 0f).apply {
            val w = 200
            // h = (200 * 1f).toInt() = 200, so the background bitmap is a 200 by 200 square.
            val h = (w * 1f).toInt()
            setSize(w, h)
        }

        views.setImageViewBitmap(R.id.clazz_background, drawable.getBitmap())
        // 设置点击
        val clazzIntent = Intent()
        val bundle = Bundle()
        bundle.putInt("dataId", item.id)
        bundle.putInt("writeBoardType", 3)
        clazzIntent.putExtras(bundle)
        views.setOnClickFillInIntent(R.id.class_body, clazzIntent)

        return views
    }

    override fun getViewTypeCount(): Int = 1
}
