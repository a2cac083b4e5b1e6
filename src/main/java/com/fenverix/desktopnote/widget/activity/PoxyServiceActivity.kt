/*
 * Turns a widget request into a foreground service start. The extra under key_service_key looks up
 * a class in DeepLinkUtil.actionMap, and all extras of the incoming intent are copied onto the new
 * service intent.
 */
package com.fenverix.desktopnote.widget.activity

import android.content.Intent
import app.helper.logInfo
import com.fenverix.desktopnote.source.BaseWidgetActivity
import deeplink.DeepLinkUtil

class PoxyServiceActivity : BaseWidgetActivity() {

    override suspend fun handleWidgetIntent(intent: Intent, appWidgetId: Int) {
        logInfo("startFromActivity", "PoxyServiceActivity_LOG")

        val type: String? = intent.getStringExtra("key_service_key")

        // A missing extra or a key with no mapping ends handling quietly, and no service is
        // started.
        val clazz = DeepLinkUtil.actionMap[type]?.first ?: return

        val myIntent = Intent(this, clazz)

        intent.type = "$appWidgetId"
        intent.extras?.let { myIntent.putExtras(it) }

        startForegroundService(myIntent)
    }

    /**
     * The image path is ignored, so both entry points take the same route.
     */
    override suspend fun handleWidgetIntentWithPath(intent: Intent, appWidgetId: Int, imagePath: String) {
        handleWidgetIntent(intent, appWidgetId)
    }
}
