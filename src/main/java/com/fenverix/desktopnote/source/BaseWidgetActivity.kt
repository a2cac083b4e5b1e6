/*
 * Reads the widget id and the template path from the intent, runs the matching suspend handler in
 * the lifecycle coroutine scope, and then finishes.
 */
package com.fenverix.desktopnote.source

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.helper.logInfo
import app.widget6.WidgetManager
import kotlinx.coroutines.launch

/**
 * A tap on a widget element that opens no screen: the activity shows nothing, hands the widget's
 * intent to the subclass and closes when the subclass is done.
 */
abstract class BaseWidgetActivity : ComponentActivity() {

    protected val widgetHelper by lazy { WidgetManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id reads as 0 and a missing path as empty, and an empty path routes to
        // handleWidgetIntent.
        val appWidgetId = intent.getIntExtra("app_widget_id", 0)
        val path = intent.getStringExtra("template_path") ?: ""
        logInfo("widget[$appWidgetId] path[$path]", "BaseWidgetActivity")
        lifecycleScope.launch {
            try {
                if (path.isEmpty()) handleWidgetIntent(intent, appWidgetId)
                else handleWidgetIntentWithPath(intent, appWidgetId, path)
            } finally {
                // finish is called in finally, so the activity closes whether the handler returns,
                // throws or is cancelled.
                finish()
            }
        }
    }

    /**
     * Both handlers do nothing by default, so a subclass overrides the one its widgets use.
     */
    open suspend fun handleWidgetIntent(intent: Intent, appWidgetId: Int) {}

    open suspend fun handleWidgetIntentWithPath(intent: Intent, widgetId: Int, path: String) {}
}
