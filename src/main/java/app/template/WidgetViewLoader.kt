package app.template

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Size
import android.util.SizeF
import android.widget.RemoteViews
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.Template
import app.helper.DisplayHelper
import app.helper.logInfo
import app.render.ImageBuilder
import app.widget2.WidgetHelper
import app.widget3.WidgetBuilder
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.builder.UpdateType
import com.fenverix.desktopnote.widget.widgetprovider.PoxyListService

/**
 * Renders the template bound to a widget into the widget's RemoteViews: the elements drawn into
 * one background image, album-player images as views of their own, list elements as collection
 * views, click overlays, the extra widget of the template type, and the refresh trampoline list.
 * isFromApp (an update the app or a tap action made, a resize) draws the template as saved;
 * otherwise (system updates, the refresh button, a newly applied widget, changed notes or time
 * nodes) the elements' dynamic data is refreshed and saved before drawing.
 */
class WidgetViewLoader(private val context: Context, private val appWidgetId: Int, private val isFromApp: Boolean) {
    private val tag = "WidgetBuilder-WidgetViewLoader"

    /**
     * A widget whose template cannot be loaded or drawn gets the invalid view with the reason.
     */
    suspend fun loadItems(): RemoteViews {
        return try {
            buildViews(TemplateLoader().loadTemplate(appWidgetId, isFromApp))
        } catch (e: Exception) {
            logInfo("load widget[$appWidgetId] fail: ${e.message}", tag)
            WidgetHelper.instance.createInvalidView(context, "组件加载失败：${e.message}")
        }
    }

    fun buildViews(template: Template): RemoteViews {
        val packageName = context.packageName
        val root = RemoteViews(packageName, R.layout.widget_base_layout)
        // The host re-applies onto the views of the last update, so the old ones go first.
        root.removeAllViews(R.id.widget_root)
        val elements = template.elements
        val elementBuilder = ElementBuilder()
        val bitmap = elementBuilder.buildBitmap(appWidgetId, elements)
        if (bitmap != null) {
            val background = RemoteViews(packageName, R.layout.widget_image_default)
            background.setImageViewBitmap(R.id.image, bitmap)
            root.addView(R.id.widget_root, background)
            val bitmapSize = Size(bitmap.width, bitmap.height)
            addSeparateImages(elements, bitmapSize, root)
            ListElementBuilder().buildList(elements, context, root, bitmapSize, appWidgetId)
            elementBuilder.buildClicks(elements, bitmapSize, context, root, appWidgetId, template.savePath)
        }
        WidgetBuilder().buildExtraWidget(template.templateType, template, context, root, appWidgetId)
        // The one-item trampoline list: the host reloading it refreshes the widget again.
        root.setRemoteAdapter(R.id.grid_view, Intent(context, PoxyListService::class.java).apply {
            type = appWidgetId.toString()
            putExtra("app_widget_id", appWidgetId)
        })
        logInfo("build views of widget[$appWidgetId] template[${template.templateId}]", tag)
        return root
    }

    /**
     * The preview bitmap of a template, with no click, list or separate views; updateData fills
     * the dynamic data first.
     */
    fun render(template: Template, updateData: Boolean): Bitmap? {
        val updateType = if (updateData) UpdateType.UPDATE else UpdateType.NONE
        val processed = TemplateLoader().processTemplate(template, updateType)
        return ElementBuilder().buildBitmap(appWidgetId, processed.elements)
    }

    /**
     * Album-player images, left out of the background, each in its own image view placed over
     * the element's area.
     */
    private fun addSeparateImages(elements: List<ElementBase>, bitmapSize: Size, root: RemoteViews) {
        val sizeDp = SizeF(DisplayHelper.pxToDp(bitmapSize.width), DisplayHelper.pxToDp(bitmapSize.height))
        elements.filterIsInstance<Image>().filter { it.visible && it.isPlayAlbum() }.forEach {
            val view = RemoteViews(context.packageName, R.layout.widget_image_default)
            view.setImageViewBitmap(R.id.image, ImageBuilder().getBitmap(it))
            ElementBuilder().applyWidgetPadding(view, it, sizeDp, appWidgetId)
            root.addView(R.id.widget_root, view)
        }
    }
}
