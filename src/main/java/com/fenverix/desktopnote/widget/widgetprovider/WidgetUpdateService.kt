package com.fenverix.desktopnote.widget.widgetprovider

import android.content.Intent

import startup.AppInitializer

import com.fenverix.desktopnote.widget.service.BaseWidgetService

import app.helper.logInfo

class WidgetUpdateService : BaseWidgetService() {

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        AppInitializer.onServiceStart()
        "startWork".logInfo("WidgetUpdateService")
        // A null intent returns before onWorkEnd, while a missing id array still calls it.
        intent ?: return
        val appWidgetIds = intent.getIntArrayExtra("app_widget_id_array")
        // This defaults to true when the extra is absent.
        val isRefresh = intent.getBooleanExtra("key_app_refresh", true)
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
