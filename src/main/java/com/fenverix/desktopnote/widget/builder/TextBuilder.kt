/*
 * Builds one text item and adds it to the widget's root RemoteViews. buildWidgetItem chooses a
 * layout from the text gravity and derives the displayed text from the text type: HTML, custom
 * text, the current time, a number, a countdown, one-word text or clock text. Some types also
 * attach a click action or start a service. Colour, size in dip and the base widget settings are
 * then applied before the view is added to the root. The content is taken when the item is built,
 * so time and countdown text changes only when the widget is rebuilt.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.clock.ClockActivity
import com.fenverix.desktopnote.clock.ClockService
import com.fenverix.desktopnote.oneword.OneWordService
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.model.WidgetItem
import com.fenverix.libmodel.repository.SettingRepository

class TextBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem
) : WidgetItemBuilder(baseBuilder) {


    override fun buildWidgetItem() {
        val remoteViews = RemoteViews(
            context.packageName,
            when (widgetItem.text.gravity) {
                // Only exact START, CENTER_HORIZONTAL and CENTER values match; a combined value
                // such as START or CENTER_VERTICAL falls back to the start layout.
                Gravity.START -> R.layout.widget_text_start
                Gravity.CENTER_HORIZONTAL -> R.layout.widget_text_center_h
                Gravity.CENTER -> R.layout.widget_text_center
                else -> R.layout.widget_text_start
            }
        )
        // The result is a CharSequence, so the HTML branch keeps its spans while the other
        // branches yield plain strings.
        val text = when (widgetItem.text.textType) {
            1 -> {
                //富文本
                Html.fromHtml(
                    widgetItem.text.customText,
                    Html.FROM_HTML_MODE_COMPACT
                )
            }
            2 -> widgetItem.text.customText
            // Passes the current time in milliseconds together with the item's timeRegex.
            3 -> TimeUtil.getDataByMs(
                System.currentTimeMillis(),
                widgetItem.text.timeRegex
            )
            4, 5, 13 -> widgetItem.text.num.toString()
            9, 10 -> {
                //倒数日
                TimeUtil.getCountDistantTime(
                    widgetItem.text.targetTime,
                    widgetItem.text.textType,
                    widgetItem.text.timeRegex
                )
            }
            11 -> {
                //一言
                if (SettingRepository.oneWordClickAction) {
                    // The click action is attached only when the oneWordClickAction setting is on.
                    // The intent carries a tips string, the template path and the item's words
                    // source to OneWordService.
                    val oneWordIntent = Intent(context, OneWordService::class.java)
                    oneWordIntent.putExtra("tips", "更新一言小部件")
                    //模板路径
                    oneWordIntent.putExtra("template_path", templatePath)
                    //语句来源
                    oneWordIntent.putExtra("words_source", widgetItem.text.wordsSource)
                    // From API 26 a foreground service PendingIntent is used. The request code is
                    // the hash of the item's widgetId, and FLAG_UPDATE_CURRENT makes a later build
                    // with the same code replace the extras of the existing PendingIntent.
                    val pendingIntent = if (Build.VERSION.SDK_INT >= 26) {
                        PendingIntent.getForegroundService(
                            context,
                            widgetItem.widgetId.hashCode(),
                            oneWordIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        PendingIntent.getService(
                            context,
                            widgetItem.widgetId.hashCode(),
                            oneWordIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                    remoteViews.setOnClickPendingIntent(R.id.text, pendingIntent)
                }
                // Empty custom text is replaced with a fixed fallback message; type 12 uses the
                // same fallback but attaches no click action.
                widgetItem.text.customText.ifEmpty { "一言加载失败" }
            }
            12 -> widgetItem.text.customText.ifEmpty { "一言加载失败" }
            14 -> {
                //开启服务
                val intent = Intent(context, ClockService::class.java).also {
                    it.putExtra("template_path", templatePath)
                }
                // ClockService is started each time a type 14 item is built, as a foreground
                // service from API 26.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
                //点击事件拉起ClockActivity
                val clickIntent = Intent(context, ClockActivity::class.java).also {
                    // The activity receives the app widget id, while the request code still comes
                    // from the item's widgetId hash.
                    it.putExtra("app_widget_id", appWidgetId)
                }
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    widgetItem.widgetId.hashCode(),
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                remoteViews.setOnClickPendingIntent(R.id.text, pendingIntent)
                // Unlike types 11 and 12, empty custom text is shown as is, with no fallback.
                widgetItem.text.customText
            }
            else -> "找不到文字"
        }
        // Text, colour and size are all applied to the same R.id.text view. The size uses dip
        // units, so it scales with density like the other dp values.
        remoteViews.setTextViewText(
            R.id.text,
            text
        )
        //颜色
        remoteViews.setTextColor(
            R.id.text,
            Color.parseColor(widgetItem.text.color)
        )
        //大小
        remoteViews.setTextViewTextSize(
            R.id.text,
            TypedValue.COMPLEX_UNIT_DIP,
            widgetItem.text.size
        )
        // The third argument is true only for type 1, the HTML text.
        buildBaseWidget(
            remoteViews,
            widgetItem,
            widgetItem.text.textType == 1
        )
        rootRemoteViews.addView(R.id.widget_root, remoteViews)
    }


}
