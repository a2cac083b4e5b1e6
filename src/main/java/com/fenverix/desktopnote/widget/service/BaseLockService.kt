/*
 * Runs at most one doWork call at a time for each service instance. BaseWidgetService calls
 * handleIntent on an IO coroutine. It checks the template path and widget id extras, claims an
 * atomic flag, runs the subclass's doWork and clears the flag in finally. Requests that arrive
 * while the flag is set are dropped, not queued.
 */
package com.fenverix.desktopnote.widget.service

import android.content.Intent
import app.helper.logDebug
import app.helper.logInfo
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseLockService : BaseWidgetService() {
    // 1 while a job is running; requests arriving meanwhile are dropped
    private val workState = AtomicInteger(0)

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        intent ?: return
        // This read is only an early exit. Two requests can both pass it, so the compareAndSet
        // below is the step that actually claims the flag.
        if (workState.get() == 1) {
            logDebug("正在执行任务", "BaseLockService")
            return
        }
        val templatePath = intent.getStringExtra("template_path") ?: return
        val widgetInstanceId = intent.getIntExtra("app_widget_id", -1)
        if (widgetInstanceId == -1 || templatePath.isEmpty()) {
            return
        }
        if (!workState.compareAndSet(0, 1)) {
            logDebug("正在执行任务", "BaseLockService")
            return
        }
        logInfo("start", "BaseLockService")
        try {
            doWork(intent, widgetInstanceId, templatePath)
            logInfo("end", "BaseLockService")
        } finally {
            // This reset also runs if doWork throws, so later requests are not dropped.
            workState.set(0)
        }
    }

    abstract suspend fun doWork(intent: Intent, widgetId: Int, templatePath: String)
}
