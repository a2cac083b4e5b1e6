package com.fenverix.desktopnote.widget.widgetprovider.scheduler

import android.app.job.JobParameters
import android.app.job.JobService
import app.helper.logInfo
import startup.AppInitializer
import app.widget6.WidgetManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Refreshes the widgets whose ids are passed in the job extras.
 */
class WidgetJobService : JobService() {

    override fun onStartJob(parameters: JobParameters?): Boolean {
        AppInitializer.initialize()
        logInfo("startWork", "WidgetJobService")
        if (parameters == null) return true
        val widgetIds = parameters.extras.getIntArray("app_widget_id_array")
        // A missing extra counts as an in-app refresh.
        val fromApp = parameters.extras.getBoolean("key_app_refresh", true)
        val widgetManager = WidgetManager(this)
        // Each path out of the coroutine calls AppInitializer.release() to balance the
        // initialize() call at the top of onStartJob, and then ends the job.
        CoroutineScope(Dispatchers.Default).launch w@{
            if (widgetIds == null) {
                AppInitializer.release()
                jobFinished(parameters, false)
                return@w
            }
            // Widgets are updated one at a time, in the order of the ids in the array.
            for (i in widgetIds) widgetManager.updateWidget(i, fromApp)
            AppInitializer.release()
            jobFinished(parameters, false)
        }
        // Returning true keeps the job running until jobFinished is called above.
        return true
    }

    override fun onStopJob(parameters: JobParameters?): Boolean {
        // Returning false asks the system not to reschedule a stopped job.
        return false
    }
}
