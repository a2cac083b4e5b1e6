/*
 * A LinearLayout that inflates view_select_color into itself and holds a default color, an alpha
 * and a color callback for the code that uses it.
 */
package com.fenverix.desktopnote.source.color

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.fenverix.desktopnote.R

class SelectColorView : LinearLayout {

    var defaultColor = "#2196F3"
    var colorAlpha = 255
    var colorListener: (String) -> Unit = {}

    /**
     * Every constructor inflates the same layout with attachToRoot true, so the inflated children
     * join this view whichever constructor is called.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_select_color, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_select_color, this, true)

    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_select_color, this, true)


    }

}
