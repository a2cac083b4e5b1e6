/*
 * Rebuilds home-screen widgets of whichever provider subclass receives the event, using
 * WidgetBuilder to produce each widget's RemoteViews. onUpdate and the refresh_base_widget
 * broadcast rebuild every given or bound widget. refresh_widget_template rebuilds only a widget
 * bound to the broadcast template path. Both custom broadcasts first notify the grid and album
 * collection views. onDeleted hands removed ids to WidgetHelper.
 */
package com.fenverix.desktopnote.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper

/**
 * 父类
 * 实现 onUpdate
 */
open class BaseWidgetProvider: AppWidgetProvider() {
    /**
     * javaClass is the runtime subclass, so the ComponentName below covers only the widget ids of
     * the provider that actually got the broadcast.
     */
    private fun getClazz(): Class<BaseWidgetProvider> {
        return javaClass
    }
    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        intent!!.action?.let {
            if (it == "refresh_widget_template") {
                intent.getStringExtra("template_path").let{p->
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val componentName = ComponentName(context,getClazz())
                    // Both collection views are told their data changed, so their adapters reload
                    // along with the layout rebuilt below.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName),R.id.grid_view)
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName),R.id.widget_album)
                    // 只刷新第一个绑定该模板的小部件
                    for (wp in appWidgetManager.getAppWidgetIds(componentName)) {
                        // A match is decided by the template path stored for each widget id,
                        // compared with the path carried in the broadcast.
                        if(TemplateHelper.getPathByWidgetId(wp)==p){
                            updateAppWidget(context,appWidgetManager,wp)
                            break
                        }
                    }
                }
            }else if(it=="refresh_base_widget"){
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context,getClazz())
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName),R.id.grid_view)
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName),R.id.widget_album)
                // Unlike the template refresh, every widget of this provider is rebuilt, whatever
                // template it uses.
                appWidgetManager.getAppWidgetIds(componentName).forEach {wp->
                        updateAppWidget(context,appWidgetManager,wp)
                }
            }
        }
    }


    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // A null argument from the framework makes the update a no-op.
        if(context == null || appWidgetManager == null || appWidgetIds == null) return
        appWidgetIds.forEach {appWidgetId->
            updateAppWidget(context,appWidgetManager,appWidgetId)
        }
    }
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // A null id array skips cleanup; otherwise each removed id is passed on to WidgetHelper.
        appWidgetIds?.forEach {
            WidgetHelper.deleteWidget(it)
        }

    }
    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val widgetBuilder = WidgetBuilder(context,appWidgetId)
        // When the builder yields no views, the widget keeps whatever it was showing before.
        val remoteViews = widgetBuilder.buildRemoteViews()?:return
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }
}
