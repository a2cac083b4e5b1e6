/*
 * Supplies rows to a collection widget. onDataSetChanged fills dataList through the subclass's
 * loadData, and getCount reports its size. getViewAt passes each position to getItemView, or
 * returns an empty-state view instead.
 */
package com.fenverix.desktopnote.widget.list

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.widget.WidgetHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

abstract class BaseItemFactory<T>(private val context: Context):
    RemoteViewsService.RemoteViewsFactory {
    /**
     * Null until the first load, and getViewAt treats null as not loaded yet.
     */
    var dataList: List<T>?=null

    companion object{
        const val REPORT_KEY = "build_list_item"
    }
    abstract fun loadData(): List<T>
    abstract fun getItemView(dataList: List<T>, position: Int): RemoteViews

    override fun onCreate() {
        logD("onCreate", REPORT_KEY)
    }

    override fun onDestroy() {
    }

    override fun onDataSetChanged() {
        logD("onDataSetChanged", REPORT_KEY)
        // Blocks the calling thread until loadData finishes on the IO dispatcher, so dataList is
        // set before counts or views are read.
        runBlocking(Dispatchers.IO) {
            dataList = loadData()
        }
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewAt(position: Int): RemoteViews {
        if(dataList == null) {
            onDataSetChanged()
        }

        // An empty list after loading also gets the empty view, and getItemView is never called
        // for it.
        if(dataList==null || dataList!!.isEmpty()){
            return WidgetHelper.getEmptyView(context,"数据为空")
        }

        return getItemView(dataList!!, position)
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getCount(): Int {
        return dataList?.size ?: 0
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getItemId(p0: Int): Long {
        return p0.toLong()
    }

}
