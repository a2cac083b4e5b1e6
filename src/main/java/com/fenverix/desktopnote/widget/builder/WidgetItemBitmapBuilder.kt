/*
 * Subclasses supply a bitmap, and buildItemBitmap draws it onto the shared background at the
 * item's start and top margins, converted from dp to px.
 */
package com.fenverix.desktopnote.widget.builder

import android.graphics.Bitmap

import com.fenverix.common.util.SizeUtil
import com.fenverix.desktopnote.widget.BgBitmap
import com.fenverix.libmodel.model.WidgetItem

abstract class WidgetItemBitmapBuilder(
    private val bgBitmap: BgBitmap,
    private val widgetItem: WidgetItem,
    private val isCenter: Boolean
) {

    abstract fun getItemBitmap(): Bitmap?

    fun buildItemBitmap(){
        // A null bitmap draws nothing.
        val itemBitmap = getItemBitmap() ?: return
        bgBitmap.addBitmap(itemBitmap,
            SizeUtil.dp2px(widgetItem.marginStart),
            SizeUtil.dp2px(widgetItem.marginTop), isCenter)
    }
}
