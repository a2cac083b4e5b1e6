/*
 * Handles the callback broadcast that follows a widget pin request. It reads the widget id,
 * template path and delete flag from the intent. On valid input it binds the id to the template
 * path, marks custom templates for deletion, triggers a widget update and shows a success toast.
 */
package com.fenverix.desktopnote.widget.config

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.fenverix.common.util.logD
import com.fenverix.common.util.logE
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper

class AppWidgetBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The widget id is filled into this callback intent by the system when the pin succeeds.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val jsonPath = intent.extras?.getString("template_path")
        // This is null only when the intent has no extras at all. With extras present but the key
        // absent, getBoolean gives false.
        val needDelete = intent.extras?.getBoolean("key_need_delete")
        logD("callback jsonPath=${jsonPath}, needDelete=${needDelete}", "WidgetConfigActivity_Log")
        // INVALID_APPWIDGET_ID is 0, so a missing id is caught by this check.
        if (appWidgetId == 0 || jsonPath.isNullOrEmpty() || needDelete == null) {
            logE("appWidgetId == 0 jsonPath${jsonPath}, needDelete=${needDelete}", "ShelfViewModel")
            toast("添加失败")
        } else {
            // The binding must be stored before the update broadcast, so the refreshed widget can
            // find its template.
            TemplateHelper.attachWidgetIdToTemplatePath(appWidgetId, jsonPath)
            if (needDelete) {
                //自定义模板
                TemplateHelper.setNeedDeleteTemplate(appWidgetId)
            }
            WidgetHelper.sentUpdateBroadcast(jsonPath)
            toast("添加成功，前往桌面查看")
        }
    }
}
