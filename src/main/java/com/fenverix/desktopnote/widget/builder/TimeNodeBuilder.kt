/*
 * Shows the nearest upcoming time node of a widget item. buildWidgetItem scans the node list for
 * the first node whose target time is after now. If none exists, it adds an invalid-state view
 * whose tip opens the app's time node page through a deeplink. Otherwise it renames that node and
 * renders it as a new count-day WidgetItem through CountDayBuilder, using the same root views and
 * background bitmap.
 */
package com.fenverix.desktopnote.widget.builder

import android.app.PendingIntent
import android.widget.RemoteViews

import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.BgBitmap
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.libmodel.model.ActionClick
import com.fenverix.libmodel.model.WidgetItem

/**
 * 时间节点小部件
 */
class TimeNodeBuilder(
    private val baseBuilder: WidgetBuilder,
    private val rootRemoteViews: RemoteViews,
    private val widgetItem: WidgetItem,
    private val bgBitmap: BgBitmap,
) : WidgetItemBuilder(baseBuilder) {

    /**
     * The deeplink is built first because both branches use it: as the tip's click intent when no
     * node is upcoming, and as the count-day item's click action otherwise.
     */
    override fun buildWidgetItem() {
        //未找到时间节点时的点击事件，拉起App到时间节点页面
        val deeplink = DeepLinkUtil.buildDeeplink(
            router = "main_activity",
            params = mapOf(
                "second_tab" to "时间节点",
                "tab" to "tab_home"
            )
        )
        // firstOrNull takes the first match in list order, not the smallest time, so this is the
        // nearest node only when noteList is ordered by targetTime.
        var nearlyNote = widgetItem.timeNode.noteList.firstOrNull {
            //第一个大于当前时间的节点
            it.text.targetTime > System.currentTimeMillis()
        }
        if (nearlyNote == null) {
            //未找到合适节点，点击拉起Activity
            RemoteViews(
                context.packageName,
                R.layout.widget_invalid
            ).apply {
                setTextViewText(
                    R.id.tv_tips,
                    "所有时间节点已过,前往App数据页添加节点"
                )
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    widgetItem.widgetId.hashCode(),
                    DeepLinkUtil.getIntent(deeplink, context),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                setOnClickPendingIntent(R.id.tv_tips, pendingIntent)
            }.also {
                rootRemoteViews.addView(R.id.widget_root, it)
            }
        } else {
            //以倒数日形式显示最近的节点
            nearlyNote!!.name =
                "Next: ${nearlyNote.name}${if (nearlyNote.name.length < 5) "\n" else ""}\n剩余时间:"
            // The click action carries the same deeplink as the invalid-state tip, with action
            // type 6.
            val action = ActionClick(
                type = 6,
                deeplink = deeplink
            )
            val countDayWidgetItem = WidgetItem(
                widgetType = 102,
                countDay = nearlyNote,
                actionClick = action
            )
            // All rendering is delegated to CountDayBuilder with the shared baseBuilder, root
            // views and background bitmap; this branch adds no view of its own.
            val builder = CountDayBuilder(
                baseBuilder,
                rootRemoteViews,
                countDayWidgetItem,
                bgBitmap
            )
            builder.buildWidgetItem()
        }


    }


}
