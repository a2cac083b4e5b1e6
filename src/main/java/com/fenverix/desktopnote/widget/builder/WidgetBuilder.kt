/*
 * Turns the template bound to one app widget id into a RemoteViews tree for that widget.
 * buildRemoteViews parses the template and walks its items in order. For each item it picks a
 * WidgetItemBuilder subclass by widgetType and runs it, and any item failure is reported and makes
 * the result null. A 109 item's rectangle colour bitmap becomes a shared background that later
 * 102, 119 and 111 items draw onto, and that bitmap is handed back to the RectBuilder once the
 * loop ends. Item builders call back into buildBaseWidget to attach their click action and
 * padding, and getEmptyView gives a separate fallback layout.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.MainActivity
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.BgBitmap
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.service.NumUpdateService
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity
import com.fenverix.libmodel.bmob.report.ReportHelper
import com.fenverix.libmodel.model.WidgetItem

class WidgetBuilder(
    val context: Context,
    private val infoIntent: Intent
) {
    companion object{
        const val REPORT_ERROR_KEY = "build_widget"
        const val TAG = "WidgetBuilder"
    }

    val appWidgetId: Int by lazy {
        // Falls back to -1 when the starting intent carries no id, and is read only once, on first
        // access.
        infoIntent.getIntExtra("app_widget_id", -1)
    }

    /**
     * True unless the intent explicitly sets key_app_refresh to true, and computed once per
     * WidgetBuilder.
     */
    val isFromSystem by lazy {
        //关联到应用手动刷新的盒子
        !infoIntent.getBooleanExtra("key_app_refresh", false)
    }

    /**
     * Set by buildRemoteViews before any item builder is created, because WidgetItemBuilder copies
     * this value in its constructor.
     */
    var templatePath = ""

    fun buildRemoteViews(): RemoteViews? {
        // A null template means the widget can't be built. An empty msg is still logged but is not
        // reported.
        val (template, msg) = TemplateHelper.parseTemplateByWidgetId(appWidgetId)
        if (template == null) {
            if (msg.isNotEmpty()) {
                ReportHelper.reportError(REPORT_ERROR_KEY, "parse template fail: $msg")
            }
            logD(msg, TAG)
            return null
        }
        templatePath = template.path

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_base_layout)
        // Starts from an empty root so the result holds only what the item builders below add.
        remoteViews.removeAllViews(R.id.widget_root)

        // colorBgBmpWrap is the background that later items draw onto, and rectBuilder is the
        // RectBuilder that receives the finished bitmap. Only a 109 item sets them, and a later
        // 109 item replaces both.
        var colorBgBmpWrap: BgBitmap? = null
        var rectBuilder: RectBuilder? = null
        for (item in template.widgets) {
            // Types not listed here, 111 among them, get no builder, so their buildWidgetItem step
            // does nothing.
            val widgetBuilder: WidgetItemBuilder? = when (item.widgetType) {
                101 -> CalendarBuilder(this, remoteViews, item)
                // A 102 item must come after a 109 item in template.widgets. Otherwise the item
                // fails, is reported, and buildRemoteViews returns null.
                102 -> CountDayBuilder(this, remoteViews, item, colorBgBmpWrap ?: return reportMissingBg(item))
                104 -> ClassTableBuilder(this, remoteViews, item)
                106 -> OneWordBuilder(this, remoteViews, item)
                112 -> AlbumBuilder(this, remoteViews, item)
                107, 114 -> ImageBuilder(this, remoteViews, item)
                108 -> TextBuilder(this, remoteViews, item)
                // Like 102, a 119 item needs an earlier 109 item; without one the whole build
                // returns null.
                119 -> TimeNodeBuilder(this, remoteViews,item, colorBgBmpWrap ?: return reportMissingBg(item))
                109 -> {
                    rectBuilder = RectBuilder(this, remoteViews, item, true)
                    colorBgBmpWrap = BgBitmap(rectBuilder.itemColorBitmap)
                    rectBuilder
                }
                110, 113 -> RectBuilder(this, remoteViews, item, false)
                115 -> WallPaperBtnBuilder(this, remoteViews, item)
                118 -> HabitBuilder(this, remoteViews, item)
                121 -> PoetryBuilder(this, remoteViews, item)
                else -> null
            }
            // runCatching catches every exception, InterruptedException included, so a single
            // failing item is logged and reported and turns the whole result into null.
            val itemErrInfo = runCatching {
                widgetBuilder?.buildWidgetItem()
            }.exceptionOrNull()
            if (itemErrInfo != null) {
                logD("build item(type=${item.widgetType}) fail: ${itemErrInfo.message}", TAG)
                ReportHelper.reportError(
                    REPORT_ERROR_KEY,
                    "build item(type=${item.widgetType}) fail: ${itemErrInfo.message}"
                )
                return null
            } else {
                //进度条需要画到上边构建的背景bitmap上
                if (colorBgBmpWrap != null) {
                    // Only a 111 item, and only once a background exists, gets a progress bar
                    // drawn into that bitmap; it also receives the full item list.
                    val bitmap = if (item.widgetType == 111){
                        ProgressBarBitmapBuilder(
                            colorBgBmpWrap, false, item, template.widgets
                        )
                    } else {
                        null
                    }
                    val bitmapErrInfo = runCatching {
                        bitmap?.buildItemBitmap()
                    }.exceptionOrNull()
                    // A failing progress bitmap is reported but is not fatal: the loop goes on and
                    // the views are still returned.
                    if (bitmapErrInfo != null) {
                        //如果构建事bitmap失败，需要记录
                        ReportHelper.reportError(
                            REPORT_ERROR_KEY,
                            "build item bitmap(type=${item.widgetType}) fail: ${bitmapErrInfo.message}"
                        )
                    }
                }
            }
        }
        // After every item has drawn into it, the composed background goes to the RectBuilder of
        // the most recent 109 item. A null bitmap leaves that builder unchanged.
        if (colorBgBmpWrap != null) {
            val colorBgBitmap = colorBgBmpWrap.bitmap
            if (colorBgBitmap != null) {
                rectBuilder?.colorBitmap = colorBgBitmap
            }
        }
        return remoteViews
    }

    /**
     * Returns null so that the `?: return` at its call sites ends buildRemoteViews with null after
     * logging and reporting.
     */
    private fun reportMissingBg(item: WidgetItem): RemoteViews? {
        val msg = "build item(type=${item.widgetType}) fail: no background bitmap before it"
        logD(msg, TAG)
        ReportHelper.reportError(REPORT_ERROR_KEY, msg)
        return null
    }

    /**
     * Uses its own invalid-widget layout with the given tips text and is not built from any
     * template.
     */
    fun getEmptyView(tips: String): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_invalid).apply {
            setTextViewText(R.id.tv_tips, tips)
        }
    }

    fun buildBaseWidget(
        remoteViews: RemoteViews,
        widgetItem: WidgetItem,
        useOriginLayout: Boolean = false
    ) {
        // The click target depends on the type: 102 binds the whole parent, 108 the text view, and
        // every other type the image view.
        val id: Int = when (widgetItem.widgetType) {
            102 -> R.id.widget_parent
            108 -> R.id.text
            else -> R.id.image
        }
        // Action types other than 1, 2, 3, 5 and 6 attach no click handler. Padding below is still
        // applied, except after the early return in case 5.
        when (widgetItem.actionClick.type) {
            1 -> {
                //点击更新
                val intent = Intent(context, NumUpdateService::class.java)
                intent.putExtra("template_path", widgetItem.actionClick.templatePath)
                intent.putExtra("app_widget_item_id", widgetItem.actionClick.widgetItemId)
                // From Android O on, background service starts are restricted, so the click uses
                // getForegroundService there.
                val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The item's widgetId hash is the request code, so items with different ids
                    // keep separate PendingIntents instead of FLAG_UPDATE_CURRENT overwriting one
                    // with another's extras.
                    PendingIntent.getForegroundService(
                            context,
                            widgetItem.widgetId.hashCode(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
                } else {
                    PendingIntent.getService(
                            context,
                            widgetItem.widgetId.hashCode(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
                remoteViews.setOnClickPendingIntent(id, pendingIntent)
            }
            2 -> {
                //启动app
                val intent = if (widgetItem.actionClick.appPackageName.isEmpty()) {
                    Intent(context, MainActivity::class.java)
                } else {
                    // getLaunchIntentForPackage returns null for a package with no launch entry,
                    // and in that case no click handler is set.
                    context.packageManager.getLaunchIntentForPackage(widgetItem.actionClick.appPackageName)
                }
                if (intent != null) {
                    // This path passes the id under appWidgetId, while case 5 uses app_widget_id.
                    intent.putExtra("appWidgetId", appWidgetId)
                    remoteViews.setOnClickPendingIntent(
                            id,
                            PendingIntent.getActivity(
                                    context,
                                    widgetItem.widgetId.hashCode(),
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            )
                    )
                }
            }
            3 -> {
                //写手帐
                val intent = Intent(context, WriteBoardActivity::class.java)
                val bundle = Bundle()
                // The type, template path and item id travel in a Bundle, while the widget id and
                // desktop flag are added as separate extras.
                bundle.putInt("writeBoardType", 108)
                bundle.putString(
                    "template_path",
                    widgetItem.actionClick.templatePath
                )
                bundle.putString(
                    "app_widget_item_id",
                    widgetItem.actionClick.widgetItemId
                )
                intent.putExtras(bundle)
                intent.putExtra("appWidgetId", appWidgetId)
                intent.putExtra("key_is_from_desktop", true)
                // Assigning flags replaces any flags set earlier rather than adding to them.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                remoteViews.setOnClickPendingIntent(
                        id,
                        PendingIntent.getActivity(
                                context,
                                widgetItem.widgetId.hashCode(),
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
            }
            5 -> {
                //启动activity
                val cls = DeepLinkUtil.getPathMath()[widgetItem.actionClick.pathKey] ?: return
                val intent = Intent(context, cls)
                intent.putExtra("app_widget_id", appWidgetId)
                remoteViews.setOnClickPendingIntent(
                    id,
                    PendingIntent.getActivity(
                        context,
                        widgetItem.widgetId.hashCode(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            }
            6 -> {
                //打开deepLink
                val intent = DeepLinkUtil.getIntent(widgetItem.actionClick.deeplink, context)
                remoteViews.setOnClickPendingIntent(
                    id,
                    PendingIntent.getActivity(
                        context,
                        widgetItem.widgetId.hashCode(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            }
        }
        //底边距大于偏移量且不使用原始布局时，减去偏移量
        val bottomMargin = if (widgetItem.marginBottom > widgetItem.offset && !useOriginLayout) {
            // E.g. marginBottom 10 and offset 4 give a bottom of 6, and the top stays unchanged.
            widgetItem.marginBottom - widgetItem.offset
        } else {
            widgetItem.marginBottom
        }
        //底边距没有减去偏移量时，改为从顶边距减去偏移量
        val topMargin =
            if (widgetItem.marginBottom <= widgetItem.offset && widgetItem.marginTop >= widgetItem.offset && !useOriginLayout) {
                // E.g. marginBottom 3, offset 4 and marginTop 8 give a bottom of 3 and a top of 4.
                // With marginTop 2 both would stay, since the offset is taken from at most one
                // side.
                widgetItem.marginTop - widgetItem.offset
            } else {
                widgetItem.marginTop
            }
        // Only end and bottom are clamped at zero after the dp to px conversion; start and top
        // pass through as converted.
        remoteViews.setViewPadding(
                R.id.widget_parent,
                SizeUtil.dp2px(widgetItem.marginStart),
                SizeUtil.dp2px(topMargin),
                SizeUtil.dp2px(widgetItem.marginEnd).coerceAtLeast(0),
                SizeUtil.dp2px(bottomMargin).coerceAtLeast(0)
        )
    }
}
