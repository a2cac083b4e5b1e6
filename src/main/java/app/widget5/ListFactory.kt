/*
 * Feeds a widget collection with one item per row of a list layout, each row drawn as a single
 * bitmap. loadItems finds the ListLayout whose elementId equals dataId, stores it in layoutConfig,
 * hands it to bitmapBuilder and returns count rows. createView renders the row at a position, pads
 * it into a grid and attaches a click extra. It depends on loadItems having run, because until
 * then layoutConfig is a default ListLayout.
 */
package app.widget5

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.card.model.ElementBase
import app.card.model.ListLayout
import app.helper.DisplayHelper
import app.helper.logInfo
import app.render.ListBuilder
import store.TemplateStore
import app.template.BaseItemFactory
import app.template.TemplateLoader
import com.fenverix.desktopnote.R

/**
 * Each item is one row of the list layout's elements.
 */
class ListFactory(context: Context, private val appWidgetId: Int, private val dataId: Long) :
    BaseItemFactory<List<ElementBase>>(context) {

    private val bitmapBuilder = ListBuilder()
    private var layoutConfig : ListLayout = ListLayout()
    override fun createView(dataList: List<List<ElementBase>>, position: Int): RemoteViews {
        val widgetImage = RemoteViews(context.packageName, R.layout.widget_image_wrap)


        val bitmap = bitmapBuilder.buildRow(position, dataList[position])

        // The !! throws if buildRow returns null.
        logInfo("getBitmap "+bitmap?.height + " " + DisplayHelper.instance.pxToDp(bitmap!!.height), "ListFactory")
        widgetImage.setImageViewBitmap(R.id.image, bitmap)




        // dpToPx may return null, which is treated as no padding.
        val halfPaddingH: Int = DisplayHelper.instance.dpToPx(layoutConfig.paddingH)?.div(2) ?: 0
        val paddingV: Int = DisplayHelper.instance.dpToPx(layoutConfig.paddingV) ?: 0
        val column = layoutConfig.column
        // Inner cell edges get half of paddingH each, and rows after the first get paddingV on
        // top. With column 3, position 4 gets half left, paddingV top and half right, while
        // position 5 gets no right padding.
        widgetImage.setViewPadding(
            R.id.widget_scroll_parent,
            if (position % column == 0) 0 else halfPaddingH,
            if (position >= column) paddingV else 0,
            if (position % column == column - 1) 0 else halfPaddingH,
            0
        )


        val fillInIntent = Intent().apply {
            // The click extra comes from the first element whose sourceType matches the layout's
            // and whose sourceString is non-empty, or null if there is none.
            val itemElement = dataList[position].firstOrNull {
                it.sourceType == layoutConfig.sourceType && it.sourceString.isNotEmpty()
            }
            putExtra("key_source_key", itemElement?.sourceString)
        }
        widgetImage.setOnClickFillInIntent(R.id.widget_scroll_parent, fillInIntent)
        return widgetImage

    }


    override suspend fun loadItems(): List<List<ElementBase>> {
        logInfo("appwidgetId=$appWidgetId, $dataId", "ListFactory")
        val template = TemplateLoader().loadTemplate(appWidgetId, true)
        val listLayout: ListLayout? = template.elements.firstOrNull { it.elementId == dataId } as? ListLayout
        logInfo("listLayout:"+listLayout.hashCode(), "ListFactory")
        if(listLayout == null) return emptyList()
        layoutConfig = listLayout

        val result = ArrayList<List<ElementBase>>()

        val listElements = listLayout.elements
        bitmapBuilder.layoutElements(listLayout, listElements)
        val rowCount = listLayout.count
        // Each of the count rows maps the same layout elements through filterElement and drops
        // nulls. A count of 0 gives an empty list.
        for (i in 0 until rowCount) {
            val row = listElements.mapNotNull {
                TemplateStore.filterElement(it)
            }
            result.add(row)
        }
        logInfo("row["+result.size+"]", "ListFactory")
        return result


    }


}
