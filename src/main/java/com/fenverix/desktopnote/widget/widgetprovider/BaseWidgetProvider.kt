/*
 * Receives widget broadcasts, turns their extras into arrays of widget ids, and refreshes those
 * widgets either on the calling thread or through a scheduled job. onReceive picks the path per
 * action: options changes and refresh_* broadcasts refresh at once, system updates go to
 * JobScheduler, and deletions unbind each id from TemplateHelper. updateWidgets calls
 * AppInitializer.onWorkStart before either path; the direct path calls onWorkEnd after its loop,
 * while the scheduled path does not call it here.
 */
package com.fenverix.desktopnote.widget.widgetprovider

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import app.helper.logInfo
import app.media.TemplateHelper
import app.widget2.WidgetHelper
import app.widget6.WidgetManager

import startup.AppInitializer

import com.fenverix.desktopnote.widget.widgetprovider.scheduler.WidgetJobService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

open class BaseWidgetProvider : AppWidgetProvider() {

    /**
     * The default returns the runtime class; the only use shown is the onReceive log line.
     */
    open fun getWidgetClass(): Class<*> {
        return this.javaClass
    }

    /**
     * Intent也可能有appWidgetId和appWidgetIds字段
     */
    fun getWidgetIds(intent: Intent): IntArray {
        // A value of -1 marks that the single-id extra is absent.
        val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        var ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
        "appWidgetId:$id, appWidgetIds[${ids?.size}]".logInfo("setWidgetIds")
        // The array extra wins when it is non-empty; otherwise, for example, id 7 gives [7], and
        // no extras at all give an empty array, which updateWidgets then ignores.
        if (ids == null || ids.isEmpty()) {
            ids = if (id != -1) {
                intArrayOf(id)
            } else{
                intArrayOf()
            }
        }
        return ids
    }

    /**
     * runDirectly为true时在当前线程阻塞刷新，否则交给JobScheduler执行
     */
    fun updateWidgets(context: Context, widgetIds: IntArray, isRefresh: Boolean, runDirectly: Boolean) {
        // Returning before onWorkStart means an empty array starts no counted work.
        if (widgetIds.isEmpty()) return
        AppInitializer.onWorkStart()
        "work start".logInfo("BaseWidgetProvider")
        if (runDirectly) {
            startUpdateJob(context, widgetIds, isRefresh)
        } else {
            scheduleUpdateJob(context, widgetIds, isRefresh)
        }
        "work end".logInfo("BaseWidgetProvider")
    }

    fun scheduleUpdateJob(context: Context, widgetIds: IntArray, isRefresh: Boolean) {
        val extras = PersistableBundle().apply {
            // These keys match the ones read back for refresh_* broadcasts.
            putIntArray("app_widget_id_array", widgetIds)
            putBoolean("key_app_refresh", isRefresh)
        }

        // The hashCode of an IntArray is identity-based, not content-based, so equal id sets from
        // separate calls usually get different job ids. The job may run from 50 ms up to a 5000 ms
        // deadline after scheduling.
        val jobInfo = JobInfo.Builder(
            widgetIds.hashCode(), ComponentName(context, WidgetJobService::class.java)
        )
            .setRequiresDeviceIdle(false)
            .setRequiresCharging(false)
            .setMinimumLatency(50)
            .setOverrideDeadline(5000)
            .setExtras(extras)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .build()

        // A failed safe cast leaves scheduler null, and then nothing is scheduled.
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
        scheduler?.schedule(jobInfo)
    }

    fun startUpdateJob(context: Context, targetIds: IntArray, isFromApp: Boolean) {
        // runBlocking holds the calling thread until every id is refreshed; onWorkEnd sits inside
        // the block, so it runs only after the loop.
        runBlocking(Dispatchers.IO) {
            val manager = WidgetManager(context)
            for (id in targetIds) {
                manager.refreshWidget(id, isFromApp)
            }
            AppInitializer.onWorkEnd()
        }
    }

    override fun onAppWidgetOptionsChanged(
            context: Context?,
            appWidgetManager: AppWidgetManager?,
            appWidgetId: Int,
            newOptions: Bundle?
    ) {
        // The new size is stored before super dispatches the options change.
        newOptions?.let { WidgetHelper.setSystemSize(appWidgetId, it) }
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // super dispatches standard actions to the AppWidgetProvider callbacks before the extra
        // handling below.
        super.onReceive(context, intent)
        "onReceive[${getWidgetClass().simpleName}]-action=${intent?.action}".logInfo("BaseWidgetProvider")
        val action = intent?.action ?: return
        when (action) {
            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
                // A resize is refreshed on the spot with isRefresh true.
                updateWidgets(context, getWidgetIds(intent), true, true)
            }
            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                val ids = getWidgetIds(intent)
                for (id in ids) {
                    TemplateHelper.unbindWidget(id)
                }
            }
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                // A system update is deferred to JobScheduler with isRefresh false.
                updateWidgets(context, getWidgetIds(intent), false, false)
            }
            else -> if (action.startsWith("refresh_")) {
                // refresh_* broadcasts (WidgetHelper.buildRefreshIntents) carry their ids in
                // app_widget_id_array and are refreshed at once.
                val ids = intent.getIntArrayExtra("app_widget_id_array") ?: intArrayOf()
                // A missing key_app_refresh defaults to true.
                updateWidgets(context, ids, intent.getBooleanExtra("key_app_refresh", true), true)
            }
        }
    }
}
