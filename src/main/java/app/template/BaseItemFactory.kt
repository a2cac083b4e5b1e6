/*
 * Base RemoteViewsFactory for collection widgets: onDataSetChanged reloads items through the
 * subclass's loadItems, and the host then reads getCount and getViewAt, which hands each position
 * to createView.
 */
package app.template

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.helper.logInfo
import app.widget2.WidgetHelper
import com.fenverix.desktopnote.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * 集合通用
 */
abstract class BaseItemFactory<T>(val context: Context) : RemoteViewsService.RemoteViewsFactory {
    var items: List<T>? = null

    /**
     * Zero until the first load finishes.
     */
    override fun getCount() = items?.size ?: 0

    override fun getViewAt(position: Int): RemoteViews {
        // A null or empty list gives the invalid-data placeholder instead of calling createView.
        val views = items.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            createView(it, position)
        }

        return views ?: WidgetHelper.instance.createInvalidView(context, "数据为空")
    }

    abstract fun createView(items: List<T>, position: Int): RemoteViews

    override fun onCreate() {
        logInfo("onCreate", "BaseItemFactory")
    }

    /**
     * 更新集合
     */
    override fun onDataSetChanged() {
        logInfo("onDataSetChanged", javaClass.simpleName)
        // Blocks until loadItems returns, so items is replaced before the host asks again for the
        // count and views.
        runBlocking(Dispatchers.IO) {
            items = loadItems()
        }
    }


    abstract suspend fun loadItems(): List<T>

    override fun onDestroy() {
        logInfo("onDestroy", "BaseItemFactory")
    }

    override fun getLoadingView(): RemoteViews = RemoteViews(context.packageName, R.layout.widget_alpha)

    override fun getViewTypeCount() = 1

    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds(): Boolean = true

    companion object
}
