/*
 * Keeps a widget collection alive with one placeholder item, and uses each request for its row
 * view to refresh the real widget through WidgetManager. loadItems resets lastUpdateTime, so the
 * next createView call always gets past the 3-second throttle in updateWidget. Calls that land
 * within 3000 ms of the last refresh return early.
 */
package app.widget6

import android.content.Context
import android.widget.RemoteViews
import app.helper.logInfo
import app.template.BaseItemFactory
import startup.AppInitializer
import app.widget2.WidgetHelper
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R
import kotlinx.coroutines.runBlocking

class PoxyFactory(private val widgetId: Int, context: Context = DwApplication.context) : BaseItemFactory<Any>(context) {
    private var lastUpdateTime = 0L
    override suspend fun loadItems(): List<Any> {
        logInfo("loadData1", "FakeFactory")
        // Zero makes the next check pass at once: current time minus 0 is far above 3000.
        lastUpdateTime = 0L
        return listOf(1)
    }

    override fun createView(dataList: List<Any>, position: Int): RemoteViews {
        logInfo("getItemView", "FakeFactory")
        // createView is not suspending, so runBlocking holds the calling thread until the refresh
        // completes.
        runBlocking {
            AppInitializer.beginUpdate()
            updateWidget(widgetId)
        }
        return RemoteViews(context.packageName, R.layout.widget_alpha)
    }

    suspend fun updateWidget(targetId: Int) {
        logInfo("lastTime= $lastUpdateTime", "FakeFactory")
        // Skip the update if the last one was less than 3 seconds ago
        if (System.currentTimeMillis() - lastUpdateTime < 3000) {
            return
        }
        logInfo("FakeFactory-updateWidget", "WidgetBuilder")
        lastUpdateTime = System.currentTimeMillis()
        // The flag read for this id is handed to refreshWidget as needUpdate.
        val needUpdate = WidgetHelper.instance.takeUpdateFlag(targetId)
        val widgetManager = WidgetManager(context)
        widgetManager.refreshWidget(targetId, needUpdate)
        AppInitializer.endUpdate()
    }
}
