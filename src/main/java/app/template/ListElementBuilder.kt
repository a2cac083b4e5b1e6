/*
 * Adds a live, scrollable collection view to the widget root for each visible element that is a
 * ListLayout with buildBitmap false or is scrollAble, the same elements ElementBuilder leaves out
 * of the bitmap for a real widget. Each gets a layout picked by column count from layouts, padding
 * from applyWidgetPadding, a RemoteViewsService intent that feeds its rows and, with a deeplink, a
 * click template. The ListLayoutSpec counters in layouts are the only state kept between calls.
 */
package app.template

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Size
import android.util.SizeF
import android.widget.RemoteViews
import app.card.model.ElementBase
import app.card.model.ListLayout
import app.helper.DisplayHelper
import app.helper.logInfo
import app.widget2.PaddingAdjuster
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.builder.list.ElementListService
import com.fenverix.desktopnote.widget.builder.list.ListService
import deeplink.DeepLinkUtil

class ListElementBuilder : PaddingAdjuster() {
    private val TAG = "WidgetBuilder-ListElementBuilder"
    /**
     * Column counts 1, 2, 3, 5 and 7 have layouts; any other count, or an element that is not a
     * ListLayout, gets widget_list_view.
     */
    val layouts = listOf(
        ListLayoutSpec(
            1, listOf(
                R.layout.widget_list_view to R.id.list_view
            )
        ), ListLayoutSpec(
            2, listOf(
                R.layout.widget_list_view_two to R.id.list_view
            )
        ),
        ListLayoutSpec(
            3, listOf(
                R.layout.widget_list_three to R.id.list_view
            )
        ),
        ListLayoutSpec(
            5, listOf(
                R.layout.widget_list_5 to R.id.list_view,
                R.layout.widget_list_5_2 to R.id.list_view_5_2,
            )
        ),
        ListLayoutSpec(
            7, listOf(
                R.layout.widget_list_7 to R.id.list_view,
                R.layout.widget_list_7_2 to R.id.list_view_7_2,
            )
        ),
    )

    fun buildList(
        elementList: List<ElementBase>,
        context: Context,
        rootRemoteViews: RemoteViews,
        bitmapSize: Size,
        appWidgetId: Int
    ) {
        // Without a real widget id nothing is added; ElementBuilder draws these elements into the
        // bitmap instead.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return
        }
        logInfo("buildList", TAG)
        // Counters are reset so the first list of each column count in this call gets the first
        // layout again.
        layouts.forEach { it.index = 0 }
        val listElements = mutableListOf<ElementBase>()
        elementList.forEach {
            val unNeedBuild = if (it is ListLayout) !it.buildBitmap else false
            if (it.visible && (unNeedBuild || it.scrollAble)) {
                listElements.add(it)
            }
        }
        var listCount = 0
        listElements.forEachIndexed { _, elementBase ->
            listCount++
            var id = R.id.list_view
            val packages = context.packageName
            val rec = layouts.find { elementBase is ListLayout && it.id == elementBase.column }
            val layoutId = if (rec == null) {
                R.layout.widget_list_view
            } else {
                val r = rec.layoutIds[rec.index % rec.layoutIds.size].first
                id = rec.layoutIds[rec.index % rec.layoutIds.size].second
                // Each use moves the spec on, so a second list with the same column gets the
                // second layout and its own view id. The count restarts at each buildList call
                // and wraps around when the spec has no more layouts.
                rec.index = rec.index + 1
                r
            }
            val item = RemoteViews(
                packages, layoutId
            )

            rootRemoteViews.addView(R.id.widget_root, item)
            applyWidgetPadding(
                item, elementBase, SizeF(
                    DisplayHelper.instance.pxToDp(bitmapSize.width),
                    DisplayHelper.instance.pxToDp(bitmapSize.height)
                ), appWidgetId
            )

            val needDataId: String
            val intent: Intent
            // Both branches build the same data id; only the service differs, ListService for
            // ListLayout and ElementListService for other scrolling elements.
            if (elementBase is ListLayout) {
                logInfo("build list [${elementBase.elementId}] count[${elementBase.count}]", TAG)
                needDataId = "${appWidgetId}_${elementBase.elementId}"
                intent = Intent(context, ListService::class.java)
            } else {
                needDataId = "${appWidgetId}_${elementBase.elementId}"
                intent = Intent(context, ElementListService::class.java)
            }

            // RemoteViewsService keeps one factory per distinct intent as compared by
            // Intent.filterEquals; the type, such as 12_7 for widget 12 and element 7, keeps each
            // list on its own factory.
            intent.setDataAndType(
                Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)),
                needDataId
            )
            intent.putExtra("element_id", elementBase.elementId)
            intent.putExtra("app_widget_id", appWidgetId)

            intent.putExtra("appWidgetId", elementBase.elementId)
            item.setRemoteAdapter(
                id, intent
            )

            //add click
            if (elementBase.actionClick.deeplink.isNotEmpty()) {
                // Row clicks only fire through this template, merged with fill-in intents the rows
                // set themselves.
                item.setPendingIntentTemplate(
                    id, DeepLinkUtil.instance.getPendingIntent(
                        elementBase.actionClick.deeplink,
                        context,
                        (elementBase.elementId + appWidgetId).toInt(),
                        appWidgetId
                    )
                )
            }
        }
        if (listCount > 0) {
            logInfo("build list count [${listCount}]", TAG)
        }
    }

    /**
     * id is the column count matched against ListLayout.column, layoutIds pairs a layout with the
     * id of its list view, and index counts uses within one buildList call.
     */
    class ListLayoutSpec(val id: Int, val layoutIds: List<Pair<Int, Int>>, var index: Int = 0)

}
