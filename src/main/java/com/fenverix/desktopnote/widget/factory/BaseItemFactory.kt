/*
 * Supplies rows to a collection widget. onDataSetChanged blocks its calling thread while loadData
 * runs on the IO dispatcher, then stores the result in dataList. getCount, getViewAt and getItemId
 * all read that list afterwards, and subclasses supply only the loading step and the per-row view.
 */
package com.fenverix.desktopnote.widget.factory

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.WidgetHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

abstract class BaseItemFactory<T>(private val context: Context) :
    RemoteViewsService.RemoteViewsFactory {

    companion object {
        const val REPORT_KEY = "build_list_item"
    }

    var dataList: List<T>? = null

    override fun onCreate() {
        logD("onCreate", REPORT_KEY)
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_alpha)
    }

    override fun onDataSetChanged() {
        // runBlocking keeps the callback from returning until dataList is replaced, so the
        // getCount and getViewAt calls that follow see the new list.
        runBlocking(Dispatchers.IO) {
            dataList = loadData()
            logD("onDataSetChanged dataList?.size=${dataList?.size}", REPORT_KEY)
        }
    }

    abstract suspend fun loadData(): List<T>?

    override fun onDestroy() {

    }

    /**
     * A null or empty list yields the empty view without calling getItemView.
     */
    override fun getViewAt(position: Int): RemoteViews =
        dataList?.takeIf { it.isNotEmpty() }
            ?.let { getItemView(it, position) }
            ?: WidgetHelper.getEmptyView(context, "数据为空")

    abstract fun getItemView(dataList: List<T>, position: Int): RemoteViews

    override fun getViewTypeCount(): Int = 1
    override fun getCount(): Int {
        return dataList?.size ?: 0
    }

    /**
     * Ids are positions, so a list of three items has ids 0, 1 and 2.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun hasStableIds(): Boolean = true

}
