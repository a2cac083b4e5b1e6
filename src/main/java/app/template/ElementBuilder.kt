/*
 * Renders a widget's elements into one bitmap and adds click overlays over it. buildBitmap turns
 * each eligible element into a bitmap, uses the first as the canvas and draws the rest on it
 * through drawElement; with a real widget id, animated elements and images with sourceType 205 are
 * drawn last, after the bare background and each of their bitmaps go to renderer. buildClicks adds
 * one overlay per visible, non-scrolling element with a deeplink.
 */
package app.template

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.util.SizeF
import android.widget.RemoteViews
import app.bitmap.Renderer
import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.DisplayHelper
import app.helper.logInfo
import app.render.ImageBuilder
import app.render.ListBuilder
import app.render.NumberBuilder
import app.render.ProgressBuilder
import app.render.RectBackgroundFactory
import app.render.TextBitmapFactory
import app.widget2.PaddingAdjuster
import com.fenverix.desktopnote.R
import deeplink.DeepLinkUtil

class ElementBuilder : PaddingAdjuster() {
    private val TAG = "WidgetBuilder-ElementBuilder"

    fun buildBitmap(appWidgetId: Int, elementList: List<ElementBase>): Bitmap? {
        //element不可见
        //点击的element不渲染
        //点击的image
        var blurRadius = 0f
        // An invalid widget id means no clicks: nothing is held back, and list containers and
        // play-album images are drawn into the bitmap.
        val needClick = appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID
        val heldBackElements = mutableListOf<Pair<ElementBase, Bitmap>>()
        val renderElements = mutableListOf<ElementBase>()
        elementList.forEach {
            // A ListLayout with buildBitmap false, or any scrollAble element, is a container; with
            // a real widget id it is skipped here, matching the elements
            // ListElementBuilder.buildList picks up.
            val unNeedBuild = if (it is ListLayout) !it.buildBitmap else false
            val bgContainer = unNeedBuild || it.scrollAble

            val imageRM = it is Image && it.isPlayAlbum() && needClick
            if (it.visible && it !is ColumnLayout && !(bgContainer && needClick) && !imageRM) {
                renderElements.add(it)
            }
        }
        // Null only when no element qualifies; if every candidate renders to null, the end throws
        // instead.
        if (renderElements.isEmpty()) {
            return null
        }

        var root: BackgroundBitmap? = null
        renderElements.forEachIndexed { index, elementBase ->
            logInfo("build element[${elementBase::class.simpleName}][${elementBase.width}, ${elementBase.height}]", TAG)
            val bitmap = when (elementBase) {
                is Rect2 -> RectBackgroundFactory().toBitmap(elementBase)
                is TextElement -> TextBitmapFactory().toBitmap(elementBase)
                is NumWidget -> NumberBuilder().buildBitmap(elementBase)
                is Image -> ImageBuilder().getBitmap(elementBase)
                is ListLayout -> ListBuilder().renderList(elementBase)
                is ProgressBar2 -> ProgressBuilder().buildBitmap(elementBase, elementList)
                else -> null
            }

            // An element whose factory returns null is skipped and cannot become the root.
            bitmap ?: return@forEachIndexed

            // The first bitmap is the canvas itself, so its element's position and gravity are
            // ignored and its size sets the output size.
            if (root == null) {
                root = BackgroundBitmap(bitmap)
            } else {
                if (needClick && elementBase.animInfo.duration > 0) {
                    heldBackElements.add(Pair(elementBase, bitmap))
                } else if (needClick && elementBase is Image && elementBase.sourceType == 205) {
                    heldBackElements.add(Pair(elementBase, bitmap))
                } else {
                    drawElement(root, bitmap, elementBase)
                }
            }
        }
        // blurredBitmap() with no radius returns the root bitmap itself, handed to renderer before
        // any held element is drawn; the drawing below goes onto that same object.
        if (heldBackElements.isNotEmpty()) {
            if (root != null) {
                val bgBitmap = root!!.blurredBitmap()
                renderer.saveBackground(appWidgetId, bgBitmap)
            }
            heldBackElements.forEach {
                renderer.saveElementBitmap(appWidgetId, it.first.elementId, it.second)
                // Held elements still end up in the returned bitmap as well as being saved on
                // their own.
                drawElement(root, it.second, it.first)
            }
        }

        // Blur comes only from the first element of the whole list when it is a Rect2; blur 0.1
        // becomes a Glide blur of 10.
        blurRadius = (elementList.firstOrNull() as? Rect2)?.blur ?: 0f

        if (root != null) {
            return root!!.blurredBitmap(blurRadius)
        } else {
            throw Exception("root bitmap is null")
        }
    }

    fun buildClicks(
        elementList: List<ElementBase>,
        bitmapSize: Size,
        context: Context,
        rootRemoteViews: RemoteViews,
        appWidgetId: Int,
        templatePath: String
    ) {
        val clickElements = mutableListOf<ElementBase>()
        elementList.forEach {
            // Scrolling elements are left out because their clicks go through the list's
            // pending-intent template.
            if (it.visible && !it.scrollAble && it.actionClick.deeplink.isNotEmpty()){
                clickElements.add(it)
            }
        }
        var clickCount = 0

        clickElements.forEachIndexed { _, elementBase ->
            addClickView(
                elementBase,
                SizeF(
                    DisplayHelper.instance.pxToDp(bitmapSize.width),
                    DisplayHelper.instance.pxToDp(bitmapSize.height)
                ),
                rootRemoteViews,
                context,
                appWidgetId,
                templatePath,
            )
            clickCount++
        }
        if (clickCount > 0) {
            logInfo("build click [$clickCount]", TAG)
        }
    }

    fun drawElement(root: BackgroundBitmap?, bitmap: Bitmap, elementBase: ElementBase) {
        root ?: return
        val x = DisplayHelper.instance.dpToPx(elementBase.x)
        // yOffset is added in dp before conversion, so y 20 with yOffset 5 places the top at 25
        // dp; a matching gravity then overrides x, y or both.
        val y = DisplayHelper.instance.dpToPx(elementBase.y + elementBase.yOffset)
        root.drawAt(bitmap, x, y, elementBase.layoutGravity)
    }

    val renderer: Renderer by lazy { Renderer() }


    fun addClickView(
        ele: ElementBase,
        size: SizeF,
        views: RemoteViews,
        context: Context,
        appWidgetId: Int,
        path: String
    ) {
        //sizeDp
        //点击view 重叠
        val clickView = RemoteViews(context.packageName, R.layout.widget_click_view)
        views.addView(R.id.widget_root, clickView)
        //设置点击事件
        val pendingIntent = DeepLinkUtil.instance.getPendingIntent(
            ele.actionClick.deeplink,
            context,
            (ele.elementId + appWidgetId).toInt(),
            appWidgetId,
            path
        )
        // The request code is element id plus widget id, so elements of one widget with different
        // ids get distinct request codes.
        clickView.setOnClickPendingIntent(R.id.view_click, pendingIntent)

        //padding
        applyWidgetPadding(clickView, ele, size, appWidgetId)
    }
}
