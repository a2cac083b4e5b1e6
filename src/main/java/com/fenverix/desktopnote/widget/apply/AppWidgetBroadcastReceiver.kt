/*
 * Handles the broadcast sent after a widget is added. It checks that a widget id and a template
 * path are present, then applies the template through WidgetHelper and reports success or failure
 * through the optional callback.
 */
package com.fenverix.desktopnote.widget.apply

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.helper.IntentLogger
import app.helper.SystemInfoHelper
import app.helper.showToast
import app.widget2.WidgetHelper

class AppWidgetBroadcastReceiver : BroadcastReceiver() {
    var callback: ((Boolean) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        // On Xiaomi devices the broadcast is ignored, so the callback never fires.
        if (SystemInfoHelper.isXiaomi()) return

        // 0 is the default when the extra is absent, and it is treated as a failure below.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        val templatePath = intent.extras?.getString("template_path")

        IntentLogger.logIntentExtras(intent, "ApplyLocal")

        if (appWidgetId == 0 || templatePath.isNullOrEmpty()) {
            showToast("添加失败")
            callback?.invoke(false)
        } else {
            // Success is reported before the template is applied.
            callback?.invoke(true)
            WidgetHelper.applyWidget(appWidgetId, templatePath)
        }
    }
}
