/*
 * Builds the classical poetry widget item, which reuses OneWordService with the words source fixed
 * at 4. It starts that service when isFromSystem is set, and shows the poem with a line break at
 * each full-width comma. It splits the author field into author and dynasty, and makes a tap on
 * the content send the same intent to the service again.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.oneword.OneWordService
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.model.WidgetItem

class PoetryBuilder(
    baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem
): WidgetItemBuilder(baseBuilder) {
    override fun buildWidgetItem() {
        val itemRemoteViews = RemoteViews(context.packageName, R.layout.widget_poetry)
        val updateIntent = Intent(context, OneWordService::class.java)
        updateIntent.putExtra("tips",  "更新古诗词小部件")
        updateIntent.putExtra("template_path", TemplateHelper.getPathByWidgetId(appWidgetId))
        updateIntent.putExtra("words_source", 4)

        if (isFromSystem) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(updateIntent)
            } else {
                context.startService(updateIntent)
            }
        }

        // Each full-width comma gets a newline after it, so each clause sits on its own line.
        // Replacing does not change an empty string, so the fallback applies only when the stored
        // text is empty.
        itemRemoteViews.setTextViewText(
            R.id.tv_content,
            widgetItem.wordInfo.text.customText.replace("，", "，\n")
                .ifEmpty { "加载失败，请点击刷新。" })

        // The author field holds author and dynasty joined by #, e.g. A#B shows A and then B.
        // Without #, only the author view is set and the dynasty view keeps whatever the layout
        // holds. An empty field still splits into one empty entry, so index 0 always exists.
        val tvList = widgetItem.wordInfo.author.customText.split("#")
        itemRemoteViews.setTextViewText(R.id.tv_author, tvList[0])
        if(tvList.size > 1) {
            itemRemoteViews.setTextViewText(R.id.tv_dynasty, tvList[1])
        }

        // The request code comes from the hash of widgetId, as in the one-word builder, so each
        // widget keeps its own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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

        buildBaseWidget(itemRemoteViews, widgetItem)
        rootRemoteViews.addView(R.id.widget_root, itemRemoteViews)
    }
}
