/*
 * Holds shared intent-extra keys and helpers for the app's home-screen widgets. Four size types
 * map to the 2x1, 2x2, 4x1 and 4x2 provider classes. Template refreshes and base refreshes are
 * sent as explicit broadcasts to all four providers. applyWidget binds a template to a widget id
 * on an IO coroutine before sending its refresh. The size helpers chain: getWidgetSizeById gives
 * dp bounds, getWidgetRowColumn turns them into grid cells, getSizeType picks a type and
 * getWidgetClass picks the provider.
 */
package com.fenverix.desktopnote.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.fenverix.common.app.DwApplication
import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x1
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_2x2
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x1
import com.fenverix.desktopnote.widget.widgetprovider.AppWidget_4x2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * @description: 小组件辅助工具类
 */
object WidgetHelper {

    const val KET_ONE_WORD = "oneWord"
    const val KET_AUTHOR = "oneWord_author"
    const val KET_STATUS = "status"
    const val KEY_TIPS = "tips"
    const val KEY_TIME_TIME_TEXT = "time_text"
    const val KEY_TIME_NUM = "text_num"
    const val KEY_RECENT_DAY = "recent_day"
    const val KEY_WORDS_SOURCE = "words_source"
    const val KEY_ALPHA = "key_alpha"

    const val KEY_ELEMENT_ID = "element_id"

    const val KEY_TEMPLATE_PATH = "template_path"
    const val KEY_WIDGET_ID = "app_widget_id"
    const val KEY_WIDGET_DATA_ID = "app_widget_data_id"

    const val KEY_ENTER_FROM = "key_enter_from"
    const val KEY_IS_SHOW_BLANK = "is_show_blank"
    const val KEY_APP_REFRESH = "key_app_refresh"

    const val KEY_IS_FROM_DESKTOP = "key_is_from_desktop"

    /**
     * 应用数据，更新小组件，需要删除数据表的小组件
     */
    const val KEY_NEED_DELETE = "key_need_delete"

    const val KEY_APPLY_DIRECT = "key_apply_direct"

    const val KEY_WIDGET_ITEM_ID = "app_widget_item_id"
    const val KEY_WIDGET_ID_ARRAY = "app_widget_id_array"

    const val KEY_CLICK_TYPE = "click_type"

    const val KEY_FOCUS_REFRESH = "key_focus_refresh"
    const val KEY_EXTRA_INFO = "key_extra_info"
    const val KEY_ALBUM_ID = "key_album_id"

    const val KEY_COLUMN = "key_column"
    const val KEY_SIZE_TYPE = "key_size_type"

    /**
     * 小组件 type
     */
    const val SIZE_TYPE_2_1 = 20041
    const val SIZE_TYPE_2_2 = 20042
    const val SIZE_TYPE_4_1 = 20043
    const val SIZE_TYPE_4_2 = 20044

    /**
     * 小组件的最小宽高
     */
    const val DW_WIDGET_MIN_WIDTH = "dw_widget_min_width"
    const val DW_WIDGET_MIN_HEIGHT = "dw_widget_min_height"

    /**
     * Returns the width and height saved in preferences, or 82 and 110 when they are unset.
     */
    fun getWidgetMinSize(): IntArray {
        return intArrayOf(
            PrefUtil.getInt(DW_WIDGET_MIN_WIDTH, 82),
            PrefUtil.getInt(DW_WIDGET_MIN_HEIGHT, 110)
        )
    }

    /**
     * 绑定模板：删除模板、发送广播
     */
    fun applyWidget(appWidgetId: Int, templatePath: String, needDelete: Boolean) {
        // The steps run in order on an IO thread: attach the template to the widget id, mark it
        // for deletion if asked, then broadcast with isAppRefresh false.
        GlobalScope.launch(Dispatchers.IO) {
            TemplateHelper.attachWidgetIdToTemplatePath(appWidgetId, templatePath)
            if (needDelete) {
                TemplateHelper.setNeedDeleteTemplate(appWidgetId)
            }
            sentUpdateBroadcast(templatePath,false)
        }
    }

    /**
     * Sends one explicit broadcast to each of the four provider classes so that every widget size
     * gets the template path. isAppRefresh defaults to true.
     */
    fun sentUpdateBroadcast(templatePath: String,isAppRefresh: Boolean = true) {
        val context = DwApplication.context
        listOf(
            Intent(context, AppWidget_2x1::class.java),
            Intent(context, AppWidget_2x2::class.java),
            Intent(context, AppWidget_4x1::class.java),
            Intent(context, AppWidget_4x2::class.java)
        ).forEach {
            it.action = "refresh_widget_template"
            it.putExtra(KEY_TEMPLATE_PATH, templatePath)

            it.putExtra(KEY_APP_REFRESH, isAppRefresh)
            context.sendBroadcast(it)
        }
    }

    fun sentUpdateAlbumBroadcast() {
        TemplateHelper.loadAllTemplate()?.forEach {
            // Only templates of type 112 are refreshed, each with its own four broadcasts. A null
            // template list sends nothing.
            if (it.templateType == 112) {
                sentUpdateBroadcast(it.path,false)
            }
        }
    }

    /**
     * 更新所有 widget 的基准状态
     */
    fun sentUpdateAllWidgetBroadcast(isAppRefresh: Boolean = true) {
        val context = DwApplication.context
        listOf(
            Intent(context, AppWidget_2x1::class.java),
            Intent(context, AppWidget_2x2::class.java),
            Intent(context, AppWidget_4x1::class.java),
            Intent(context, AppWidget_4x2::class.java)
        ).forEach {
            // Uses the same four-provider fan-out as sentUpdateBroadcast, but with the
            // refresh_base_widget action and no template path.
            it.action = "refresh_base_widget"
            it.putExtra(KEY_APP_REFRESH, isAppRefresh)
            context.sendBroadcast(it)
        }
    }

    fun getEmptyView(context: Context, tips: String): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_invalid)
        views.setTextViewText(R.id.tv_tips, tips)
        return views
    }

    /**
     * 获取小组件的大小
     */
    fun getWidgetSizeById(context: Context, widgetId: Int): Pair<Int, Int>? {
        // Widget options are in dp. Portrait pairs minWidth with maxHeight, and landscape pairs
        // maxWidth with minHeight. A missing option reads as 0, and a 0 in either dimension
        // returns null.
        val options = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        val maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
        val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        logD(
            "竖屏：" + SizeUtil.isPortrait() + " minWidth=$minWidth minHeight=$minHeight maxWidth=$maxWidth maxHeight=$maxHeight",
            "size_optimize"
        )

        var sizeTemp = if (SizeUtil.isPortrait()) {
            minWidth to maxHeight
        } else {
            maxWidth to minHeight
        }
        return if (sizeTemp.first == 0 || sizeTemp.second == 0) {
            null
        } else {
            sizeTemp
        }
    }

    /**
     * 85x104
     */
    fun getWidgetRowColumn(width: Int, height: Int): Pair<Int, Int> {
        // This undoes getWidgetWidthHeight: a cell is 85 wide and 104 tall less a 20 margin, so 20
        // is added back before dividing and rounding. Example: width 150 and height 188 give
        // column 170/85=2 and row 208/104=2. Both results are at least 1.
        val row = ((height + 20f) / 104).roundToInt()
        val column = ((width + 20f) / 85).roundToInt()
        return row.coerceAtLeast(1) to column.coerceAtLeast(1)
    }

    fun getWidgetWidthHeight(row: Int, column: Int): Pair<Float, Float> {
        // Example: row 1 and column 4 give 320 by 84.
        return column * 85f - 20 to row * 104f - 20
    }

    /**
     * Any value other than the first three types, including unknown ones, maps to AppWidget_4x2.
     */
    fun getWidgetClass(sizeType: Int): Class<*> {
        return when (sizeType) {
            SIZE_TYPE_2_1 -> {
                AppWidget_2x1::class.java
            }
            SIZE_TYPE_2_2 -> {
                AppWidget_2x2::class.java
            }
            SIZE_TYPE_4_1 -> {
                AppWidget_4x1::class.java
            }
            else -> {
                AppWidget_4x2::class.java
            }
        }
    }

    fun getSizeType(row: Int, column: Int): Int {
        // One row with at most two columns is 2x1. One row with three or four columns is 4x1.
        // Exactly two by two is 2x2. Everything else, such as 1x5, 2x1 or 3x3, falls to 4x2.
        return if (row == 1 && column <= 2) {
            SIZE_TYPE_2_1
        } else if (row == 1 && column >= 3 && column <= 4) {
            SIZE_TYPE_4_1
        } else if (row == 2 && column == 2) {
            SIZE_TYPE_2_2
        } else {
            SIZE_TYPE_4_2
        }
    }
}
