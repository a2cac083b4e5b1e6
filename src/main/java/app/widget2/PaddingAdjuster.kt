/*
 * Scales an element's rectangle from bitmap coordinates to the widget's size and turns the space
 * around it into padding on the root view, so the root covers the element's spot on the fitted
 * bitmap. Nothing is set when WidgetHelper.resolveWidgetSize finds no size.
 */
package app.widget2

import android.util.Size
import android.util.SizeF
import android.widget.RemoteViews
import app.card.model.ElementBase
import app.helper.DisplayHelper
import com.fenverix.desktopnote.R

open class PaddingAdjuster {

    fun applyWidgetPadding(
        remoteViews: RemoteViews,
        element: ElementBase,
        bitmapSizeF: SizeF,
        widgetId: Int
    ) {
        val newSize = ElementBase()

        val widgetSize: Size = WidgetHelper.resolveWidgetSize(widgetId)
            ?: return

        var scale = widgetSize.width / bitmapSizeF.width
        var y1 = widgetSize.height / bitmapSizeF.height

        val fakey2 = bitmapSizeF.height * scale
        // If scaling by width would make the bitmap taller than the widget, the height ratio is
        // used instead, so the bitmap fits inside. Example: widget 200x100, bitmap 100x100 gives
        // ratio 2, scaled height 200 > 100, so the scale becomes 1.
        if (fakey2 > widgetSize.height) {
            scale = y1
        }
        // 图片放大
        newSize.x = element.x * scale
        newSize.y = element.y * scale
        newSize.width = element.width * scale
        newSize.height = element.height * scale
        // 放大后bw
        y1 = bitmapSizeF.width * scale
        val y2 = bitmapSizeF.height * scale
        // The offset is added after scaling, so it is not scaled.
        newSize.y = newSize.y + element.yOffset
        val pTop: Float
        val pBottom: Float
        val pLeft: Float
        val pRight: Float
        if (fakey2 > widgetSize.height) {
            // 竖向
            pTop = newSize.y.toFloat()
            pBottom = y2 - newSize.height - newSize.y
            // The fitted bitmap is centred horizontally; in the example above (200 - 100) / 2 = 50
            // is added to left and right.
            val xdiff = (widgetSize.width - y1) / 2f
            pLeft = newSize.x + xdiff
            pRight = y1 - newSize.width - newSize.x + xdiff
        } else {
            // 横向
            val ydiff = (widgetSize.height - y2) / 2f
            pTop = newSize.y + ydiff
            pBottom = y2 - newSize.height - newSize.y + ydiff
            pLeft = newSize.x.toFloat()
            pRight = y1 - newSize.width - newSize.x
        }

        // Values are taken as dp; only right and bottom are clamped at zero after conversion.
        remoteViews.setViewPadding(
            R.id.widget_parent,
            DisplayHelper.dpToPx(pLeft),
            DisplayHelper.dpToPx(pTop),
            DisplayHelper.dpToPx(pRight).coerceAtLeast(0),
            DisplayHelper.dpToPx(pBottom).coerceAtLeast(0)
        )
    }

}
