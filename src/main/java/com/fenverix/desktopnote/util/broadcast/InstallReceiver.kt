/*
 * Logs the action of each broadcast it receives, and only when the app's own package has been
 * replaced does it ask WidgetHelper to update every widget.
 */
package com.fenverix.desktopnote.util.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.helper.logMessage
import app.widget2.WidgetHelper

class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        logMessage("intent.action=${intent.action}")

        if (intent.action.equals(Intent.ACTION_MY_PACKAGE_REPLACED))
            refreshWidgets()
    }

    private fun refreshWidgets() {
        WidgetHelper.updateAllWidget()
    }
}
