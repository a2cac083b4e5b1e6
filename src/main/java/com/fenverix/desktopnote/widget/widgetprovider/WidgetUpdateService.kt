/*
 * Refreshes the widgets named in a start intent through the base service's helper, after calling
 * AppInitializer.onServiceStart. It reads an id array first, falls back to one non-zero id, then
 * calls onWorkEnd after the loop, or at once when no id is found.
 */
package com.fenverix.desktopnote.widget.widgetprovider

import android.content.Intent

import startup.AppInitializer

import com.fenverix.desktopnote.widget.service.BaseWidgetService

import app.helper.logInfo

class WidgetUpdateService : BaseWidgetService() {

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        AppInitializer.onServiceStart()
        "startWork".logInfo("WidgetUpdateService")
        intent ?: return
        // A widget's tap action names its one widget as app_widget_id.
        val appWidgetIds = intent.getIntArrayExtra("app_widget_id_array")
            ?: intent.getIntExtra("app_widget_id", 0).takeIf { it != 0 }?.let { intArrayOf(it) }
        val isRefresh = intent.getBooleanExtra("key_app_refresh", true)
        // For example, app_widget_id 0 alone ends here, while app_widget_id 5 refreshes [5].
        if (appWidgetIds == null) {
            AppInitializer.onWorkEnd()
            return
        }
        for (id in appWidgetIds) {
            helper.refreshWidget(id, isRefresh)
        }
        AppInitializer.onWorkEnd()
    }
}
