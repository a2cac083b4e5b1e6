/*
 * Supplies a widget collection with exactly one item: the template element whose elementId equals
 * dataId, drawn as a bitmap. loadItems loads the template for appWidgetId and returns that
 * element, or an empty list when none matches. createView then renders it by type into an image
 * view and attaches a click fill-in intent carrying its sourceString, which applyClickTarget may
 * overwrite first.
 */
package app.widget5

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RemoteViews
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.NumWidget
import app.card.model.Rect2
import app.card.model.TextElement
import com.fenverix.common.pref.PrefUtil
import app.helper.logInfo
import app.render.ImageBuilder
import app.render.NumberBuilder
import app.render.RectBackgroundFactory
import app.render.TextBitmapFactory
import app.template.BaseItemFactory
import app.template.TemplateLoader
import com.fenverix.desktopnote.R

class ElementListFactory(context: Context, private val appWidgetId: Int, private val dataId: Long) :
    BaseItemFactory<ElementBase>(context) {



    override fun createView(dataList: List<ElementBase>, position: Int): RemoteViews {
        val widgetImage = RemoteViews(context.packageName, R.layout.widget_image_wrap)
        val element = dataList[position]
        // This must run before the fill-in intent is built below, since it can replace
        // sourceString.
        applyClickTarget(element)
        var bitmap: Bitmap? = null
        // Element types not listed here leave bitmap null, so the image view is given a null
        // bitmap.
        when (element) {
            is Rect2 -> bitmap = RectBackgroundFactory().toBitmap(element)
            is Image -> bitmap = ImageBuilder().getBitmap(element)
            is TextElement -> {
                val tb = TextBitmapFactory()
                tb.fillText(element)
                bitmap = tb.toBitmap(element)
            }

            is NumWidget -> bitmap = NumberBuilder().buildBitmap(element)
        }
        logInfo("getItemView:" + position + " , " + element.height + ", " + bitmap?.height, "ElementListFactory")

        widgetImage.setImageViewBitmap(R.id.image, bitmap)
        val fillInIntent = Intent().apply {
            putExtra("key_source_key", element.sourceString)
        }
        widgetImage.setOnClickFillInIntent(R.id.widget_scroll_parent, fillInIntent)
        return widgetImage
    }

    override suspend fun loadItems(): List<ElementBase> {
        val loader = TemplateLoader()
        val template = loader.loadTemplate(appWidgetId, true)
        val listElements = template.elements.firstOrNull { it.elementId == dataId } ?: return emptyList()
        return listOf(listElements).also {
            // applyElementAdjustments runs on the one-element list before that same list is
            // returned.
            loader.applyElementAdjustments(it)
        }


    }

    private fun applyClickTarget(element: ElementBase) {
        // For source type 5, the stored click data id replaces sourceString, so a missing
        // preference yields "0".
        if (element.sourceType == 5) {
            val targetId = PrefUtil.instance.getInt("key_click_data_id", 0)
            element.sourceString = targetId.toString()
        }
    }
}
