/*
 * Builds fresh RemoteViews for one home-screen widget and then tells the host that its collection
 * views have new data. refreshWidget first records through AppInitializer whether the id is added.
 * It stops for ids that are zero, negative or not added. Otherwise it calls updateWidget, which
 * loads the views with WidgetViewLoader and applies them with updateAppWidget. After a 20 ms delay
 * on the IO dispatcher, it calls notifyDataChanged.
 */
package app.widget6

import android.appwidget.AppWidgetManager
import android.content.Context
import app.helper.logDebug
import app.helper.logInfo
import app.template.WidgetViewLoader
import app.widget2.WidgetHelper
import startup.AppInitializer
import com.fenverix.desktopnote.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WidgetManager(val context: Context) {
    private val logTag = "WidgetBuilder-UpdateWidgetJob"

    fun notifyDataChangedById(targetId:Int){
        val widgetManager = AppWidgetManager.getInstance(context)
        notifyDataChanged(widgetManager,targetId)
    }
    /**
     * Sends a change notice for each of the five collection view ids to the single target widget,
     * so whichever of them the current layout holds reloads its items.
     */
    fun notifyDataChanged(widgetManager: AppWidgetManager, targetId:Int){
        val targetIds = intArrayOf(targetId)
        logInfo("notifyDataChanged", logTag)
        widgetManager.notifyAppWidgetViewDataChanged(targetIds,R.id.grid_view)//grid_view
        widgetManager.notifyAppWidgetViewDataChanged(targetIds,R.id.widget_album)//widget_album
        widgetManager.notifyAppWidgetViewDataChanged(targetIds,R.id.list_view)//list_view

        widgetManager.notifyAppWidgetViewDataChanged(targetIds,R.id.list_view_5_2)//list_view_5_2
        widgetManager.notifyAppWidgetViewDataChanged(targetIds,R.id.list_view_7_2)//list_view_7_2
    }

    suspend fun refreshWidget(targetId: Int,needUpdate: Boolean = true){
        val result = WidgetHelper.instance.isWidgetAdded(targetId)
        // This state is stored before the early return, so a widget that has been removed is also
        // recorded as not added.
        AppInitializer.setWidgetAdded(targetId,result == true)

        // For example, an id of 0 returns here without loading views or sending notices.
        if (targetId <= 0 || !result) {
            logDebug("targetId is empty!", logTag)
            return
        }

        updateWidget(targetId, needUpdate)
    }

    suspend fun updateWidget(
        widgetId: Int,
        needUpdate: Boolean = true
    ) {
        // needUpdate is passed to the loader unchanged and is not read anywhere else in this
        // class.
        val widgetViewLoader = WidgetViewLoader(context, widgetId, needUpdate)

        val loadedView = widgetViewLoader.loadItems()

        val widgetManager = AppWidgetManager.getInstance(context)
        logInfo("set real view id:$widgetId -> view:${loadedView.hashCode()}", logTag)

        widgetManager.updateAppWidget(widgetId, loadedView)
        // Change notices are sent only after updateAppWidget, so the collections refresh inside
        // the newly applied layout.
        withContext(Dispatchers.IO) {
            // Give the host a moment to apply the new views before refreshing the collections
            delay(20)
            notifyDataChanged(widgetManager, widgetId)
        }
    }
}
