/*
 * Locates this app's home-screen widgets and keeps their stored state. A fixed table of sixteen
 * provider classes is the basis for listing live widget IDs through AppWidgetManager, checking
 * whether an ID exists and building per-provider refresh intents. Template and size records go
 * through WidgetInfoRepository, with writes and refreshes launched on IO coroutines, and
 * resolveWidgetSize prefers the stored size over the one read from system options. A per-widget
 * boolean in PrefUtil is set with setUpdateFlag and read-and-cleared by takeUpdateFlag.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.util.SizeF
import android.widget.RemoteViews
import app.data.model.WidgetInfo
import app.helper.DisplayHelper
import app.helper.logInfo
import app.helper.showToastAsync
import app.widget6.WidgetManager
import com.fenverix.common.pref.PrefUtil
import app.repository.WidgetInfoRepository
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_1x1
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_1x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_1x3
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_1x4
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x1
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x3
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x4
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_3x1
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_3x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_3x3
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_3x4
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x1
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x3
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 集合所有组件id
 */

object WidgetHelper {
    val instance: WidgetHelper get() = this

    /**
     * Four arrays of four; getProviderClasses flattens them in this order and getProviderClass
     * picks one by position.
     */
    private val providerClasses = arrayOf(
        arrayOf(
            AppWidget_1x1::class.java,
            AppWidget_1x2::class.java,
            AppWidget_1x3::class.java,
            AppWidget_1x4::class.java
        ),
        arrayOf(
            AppWidget_2x1::class.java,
            AppWidget_2x2::class.java,
            AppWidget_2x3::class.java,
            AppWidget_2x4::class.java
        ),
        arrayOf(
            AppWidget_3x1::class.java,
            AppWidget_3x2::class.java,
            AppWidget_3x3::class.java,
            AppWidget_3x4::class.java
        ),
        arrayOf(
            AppWidget_4x1::class.java,
            AppWidget_4x2::class.java,
            AppWidget_4x3::class.java,
            AppWidget_4x4::class.java,
        ),
    )

    /**
     * Saving, refreshing and the toast run in order on one IO coroutine, so the refresh is
     * requested only after saveWidget returns.
     */
    fun applyWidget(appWidgetId: Int, templatePath: String) {
        GlobalScope.launch(Dispatchers.IO) {
            logInfo("插入数据库 $appWidgetId -> $templatePath", "WidgetBuilder-ApplyLocal")
            val widgetInfo = WidgetInfo(appWidgetId, templatePath, 0, 0, true)
            WidgetInfoRepository.saveWidget(widgetInfo)
            WidgetManager(DwApplication.appContext()).refreshWidget(appWidgetId, false)
            showToastAsync("添加成功，前往桌面查看")
        }
    }

    /**
     * Asks AppWidgetManager on every call, so an ID the host has removed is no longer reported.
     */
    fun isWidgetAdded(appWidgetId: Int): Boolean {
        return queryWidgetIds().contains(appWidgetId)
    }

    /**
     * Builds a new flat list of all sixteen classes on each call, the first inner array first.
     */
    fun getProviderClasses() = providerClasses.fold(mutableListOf<Class<*>>()) { list, item ->
        list.addAll(item)
        list
    }

    /**
     * Collects the bound IDs of every provider class into one list, which is empty when no widget
     * is placed.
     */
    fun queryWidgetIds(): List<Int> {
        val context = DwApplication.appContext()
        val manager = AppWidgetManager.getInstance(DwApplication.appContext())
        return getProviderClasses().fold(mutableListOf()) { list, item ->
            manager.getAppWidgetIds(ComponentName(context, item)).forEach {
                list.add(it)
            }
            list
        }
    }

    fun updateAllWidget(isAppRefresh: Boolean = true) {
        logInfo("updateAllWidget", "WidgetBuilder")
        CoroutineScope(Dispatchers.IO).launch {
            val wm = WidgetManager(DwApplication.appContext())
            // Refreshes run one after another on IO, in the order queryWidgetIds returns them.
            queryWidgetIds().forEach {
                wm.refreshWidget(it, isAppRefresh)
            }
            cancel()
        }
    }

    fun setSystemSize(appWidgetId: Int, bundle: Bundle) {
        // The size is read on the calling thread; when either chosen dimension is zero nothing is
        // written, and only the database update goes to IO.
        val size = getWidgetSizeFromOptions(bundle) ?: return
        GlobalScope.launch(Dispatchers.IO) {
            WidgetInfoRepository.updateWidgetSize(
                appWidgetId, size
            )
        }
    }

    // 设置“视图是否应该更新”标识
    fun setUpdateFlag(appWidgetId: Int, update: Boolean) {
        // Each widget has its own key, "update_" followed by its ID, for example "update_42".
        PrefUtil.instance.putBoolean("update_$appWidgetId", update)
    }

    /**
     * Width comes from the columns and height from the rows. Example: row=1, column=2 gives
     * 2*85-20 = 150 by 1*104-20 = 84.
     */
    fun cellsToSizeF(row: Int, column: Int): SizeF {
        val w = column * 85f - 20
        val h = row * 104f - 20

        return SizeF(
            w, h
        )
    }

    fun resolveWidgetSize(
        appWidgetId: Int,
        context: Context = DwApplication.appContext()
    ): Size? {
        // A stored size wins; only when the repository returns null are the system options read,
        // the only use of context.
        return WidgetInfoRepository.getWidgetSize(appWidgetId)?.also {
            logInfo("从数据库获取尺寸", "WidgetBuilder")
        } ?: run {
            logInfo("从WidgetManager获取尺寸", "WidgetBuilder")
            getWidgetSizeById(context, appWidgetId)
        }
    }

    fun getProviderClass(row: Int, column: Int): Class<*> {
        // The first index is the column and the second the row; values outside 1..4 throw.
        return providerClasses[column - 1][row - 1]
    }

    /**
     * Picks one bound of each dimension by orientation: portrait takes minimum width and maximum
     * height, landscape maximum width and minimum height. Bundle.getInt returns 0 for a missing
     * key, so a bundle without these options yields null. Example: portrait with minimum width 150
     * and maximum height 0 returns null.
     */
    fun getWidgetSizeFromOptions(options: Bundle): Size? {
        val minW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val maxW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
        val maxH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

        logInfo("竖屏：${DisplayHelper.isPortrait()}", "getWidgetSizeById_log")
        options.keySet()?.forEach {
            logInfo("$it -> ${options.get(it)}", "getWidgetSizeById_log")
        }

        var targetSize = if (DisplayHelper.isPortrait()) {
            Size(minW, maxH)
        } else {
            Size(maxW, minH)
        }
        if (targetSize.width == 0 || targetSize.height == 0) {
            return null
        }
        return targetSize
    }

    fun getWidgetSizeById(context: Context, appWidgetId: Int): Size? {
        var manager = AppWidgetManager.getInstance(context)
        val options = manager.getAppWidgetOptions(appWidgetId)

        return getWidgetSizeFromOptions(options)
    }

    fun createInvalidView(context: Context, tips: String): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_invalid).apply {
            setTextViewText(R.id.tv_tips, tips)
        }
    }

    /**
     * Read and clear: returns the stored value, or true if none was ever stored, and leaves false
     * behind; apply returns the value read, not the one written. So the first call for a new ID
     * yields true and later calls false until setUpdateFlag(id, true).
     */
    fun takeUpdateFlag(appWidgetId: Int): Boolean {
        return PrefUtil.instance.getBoolean(
            "update_$appWidgetId", true
        ).apply {
            setUpdateFlag(appWidgetId, false)
        }
    }

    /**
     * Groups the requested IDs by the provider class that owns them and builds one Intent per
     * class owning at least one, carrying those IDs as an int array under "app_widget_id_array".
     * IDs bound to no provider are dropped, and an empty input returns at once without querying
     * AppWidgetManager.
     */
    fun buildRefreshIntents(targetIds: List<Int>): List<Intent> {
        if (targetIds.isEmpty()) return listOf()
        val context = DwApplication.appContext()
        val manager = AppWidgetManager.getInstance(context)

        return getProviderClasses().fold(mutableListOf()) { list, item ->
            manager.getAppWidgetIds(ComponentName(context, item))
                .filter { id -> targetIds.contains(id) }.let {
                    if (it.isNotEmpty()) {
                        list.add(
                            Intent(
                                context,
                                item
                            ).apply {
                                putExtra(
                                    "app_widget_id_array",
                                    it.toIntArray()
                                )
                            }
                        )
                    }
                }
            list
        }
    }
}
