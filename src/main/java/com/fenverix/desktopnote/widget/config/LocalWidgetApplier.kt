/*
 * Asks the launcher to pin a widget and listens for the success callback. registerReceiver must
 * run while the activity is live and before addWidgetToDesktop, or the callback has no receiver.
 * clear unregisters it and drops the activity, after which addWidgetToDesktop does nothing. The
 * callback broadcast carries the template path and delete flag, restricted to this app's package,
 * and AppWidgetBroadcastReceiver turns it into a bound widget.
 */
package com.fenverix.desktopnote.widget.config

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.bmob.report.ReportHelper

class LocalWidgetApplier(private var activity: Activity?) {

    companion object {
        /**
         * This action string is shared by the intent filter and the callback intent, so the two
         * must match.
         */
        private const val ADD_WIDGET_ACTION = "dw_add_widget"
    }

    private val createAppWidgetReceiver = AppWidgetBroadcastReceiver()


    fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ADD_WIDGET_ACTION)
        activity?.let {
            ContextCompat.registerReceiver(
                it,
                createAppWidgetReceiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Call this once, only after registerReceiver. Unregistering a receiver that is not registered
     * throws.
     */
    fun clear() {
        activity?.unregisterReceiver(createAppWidgetReceiver)
        activity = null
    }

    fun addWidgetToDesktop(jsonPath: String, needDelete: Boolean, sizeType: Int) {
        // requestPinAppWidget needs API 26, so older devices and a cleared applier return
        // silently.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // sizeType selects which widget provider class the pinned widget uses.
        val provider = WidgetHelper.getWidgetClass(sizeType)
        val componentName = ComponentName(activity!!, provider)
        val intent = Intent()
        intent.action = ADD_WIDGET_ACTION
        intent.setPackage(activity!!.packageName)
        intent.putExtra("template_path", jsonPath)
        intent.putExtra("key_need_delete", needDelete)
        // Fixed request code with FLAG_UPDATE_CURRENT: a later request replaces the extras of an
        // earlier pending one. On API 31+ the callback is mutable so the widget id can be filled in.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
        val successCallback = PendingIntent.getBroadcast(activity!!, 1008, intent, flags)
        // Any failure from the pin request is reported and logged instead of crashing the caller.
        try {
            val bundle = Bundle()
            bundle.putString("template_path", jsonPath)
            bundle.putBoolean("key_need_delete", needDelete)
            val appWidgetManager = activity!!.getSystemService(
                AppWidgetManager::class.java
            )
            appWidgetManager!!.requestPinAppWidget(
                componentName,
                bundle,
                successCallback
            )
        } catch (e: Throwable) {
            ReportHelper.reportError("app_create_widget", "can create widget error: ${e.message}")
            e.printStackTrace()
        }
    }
}
