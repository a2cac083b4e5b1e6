/*
 * Builds the one-word quote widget item from wordInfo. One intent to OneWordService carries a tip
 * text, the widget's template path and the words source. It is attached as the click action on the
 * content text and, when isFromSystem is set, also started at once. Content and author text each
 * get their own size in dp and their own color. Empty content shows a fallback message, and an
 * empty author line is hidden.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.oneword.OneWordService
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.model.WidgetItem

class OneWordBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem
): WidgetItemBuilder(baseBuilder) {
    override fun buildWidgetItem() {
        val itemRemoteViews = RemoteViews(context.packageName, R.layout.widget_one_word)
        val updateIntent = Intent(context, OneWordService::class.java)
        updateIntent.putExtra("tips",  "更新一言小部件")
        updateIntent.putExtra("template_path", TemplateHelper.getPathByWidgetId(appWidgetId))
        updateIntent.putExtra("words_source", widgetItem.wordInfo.text.wordsSource)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request code is the hash of widgetId, so each widget keeps its own
            // PendingIntent. FLAG_UPDATE_CURRENT puts the latest extras into an existing
            // PendingIntent with the same code.
            itemRemoteViews.setOnClickPendingIntent(
                R.id.tv_content,
                PendingIntent.getForegroundService(
                    context,
                    widgetItem.widgetId.hashCode(),
                    updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

        } else {
            itemRemoteViews.setOnClickPendingIntent(
                R.id.tv_content,
                PendingIntent.getService(
                    context, widgetItem.widgetId.hashCode(),
                    updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                ))
        }

        if (isFromSystem) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Starting the service here refreshes the quote each time the build runs with
                // isFromSystem set, without waiting for a tap.
                context.startForegroundService(updateIntent)
            } else {
                context.startService(updateIntent)
            }
        }

        itemRemoteViews.setTextViewTextSize(R.id.tv_content, TypedValue.COMPLEX_UNIT_DIP, widgetItem.wordInfo.text.size)
        // Empty custom text shows a message asking the user to tap to refresh, which matches the
        // click action on this view.
        itemRemoteViews.setTextViewText(
            R.id.tv_content,
            widgetItem.wordInfo.text.customText.ifEmpty { "一言加载失败，请点击刷新。" })
        // Color.parseColor throws for an unparseable color string, so a bad stored color stops the
        // build here.
        itemRemoteViews.setTextColor(
            R.id.tv_content,
            Color.parseColor(widgetItem.wordInfo.text.color)
        )


        itemRemoteViews.setTextViewTextSize(R.id.tv_author, TypedValue.COMPLEX_UNIT_DIP, widgetItem.wordInfo.author.size)
        // The author text gets a leading double dash. When the text is empty the view is hidden,
        // so a bare dash never shows.
        itemRemoteViews.setTextViewText(R.id.tv_author, "——${widgetItem.wordInfo.author.customText}")
        itemRemoteViews.setViewVisibility(R.id.tv_author, if(widgetItem.wordInfo.author.customText.isEmpty()) View.GONE else View.VISIBLE)
        itemRemoteViews.setTextColor(R.id.tv_author, Color.parseColor(widgetItem.wordInfo.author.color))

        buildBaseWidget(itemRemoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, itemRemoteViews)
    }
}
