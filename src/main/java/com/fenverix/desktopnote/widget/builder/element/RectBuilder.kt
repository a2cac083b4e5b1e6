/*
 * Renders a Rect model as a bitmap of a colored, rounded ColorDrawable, converting the corner
 * radius, size and border width from dp to px.
 */
package com.fenverix.desktopnote.widget.builder.element

import android.graphics.Bitmap
import android.graphics.Color
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.ColorDrawable
import com.fenverix.libmodel.template.model.Rect

class RectBuilder {

    fun buildRect(rect: Rect): Bitmap{
        return getRectDrawable(rect).bitmap
    }

    fun getRectDrawable(rect: Rect): ColorDrawable{
        val rectDrawable = ColorDrawable(
            Color.parseColor(rect.color), SizeUtil.dp2px(rect.corner))
        rectDrawable.setSize(
            SizeUtil.dp2px(rect.width),
            SizeUtil.dp2px(rect.height)
        )
        // A zero or negative border width leaves the border unset.
        if(rect.borderWidth > 0f){
            rectDrawable.setBorderWidth(SizeUtil.dp2px(rect.borderWidth))
        }
        return rectDrawable
    }
}
