/*
 * Maps note colour types to fixed colours parsed once, and builds alpha-adjusted colours and
 * circle drawables from them.
 */
package com.fenverix.desktopnote.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.view.CircleDrawable

/**
 * Background colours of notes, days and class cells by colour type: 1 to 9 pick a colour, 0
 * (an empty entry) and anything else the pale blank colour.
 */
object BackgroundUtil {
    private val colors = listOf(
        "#E3F2FD", "#2196F3", "#FF9700", "#DC4437", "#9B69F8",
        "#FB759A", "#009788", "#02A7B6", "#795547", "#49616C"
    ).map { Color.parseColor(it) }

    /**
     * getOrElse also covers negative types: -1 and 10 both give the first colour.
     */
    fun getBgColor(type: Int): Int = colors.getOrElse(type) { colors[0] }

    /** The colour with its alpha replaced (0 to 255). */
    fun setColorAlpha(color: Int, alpha: Int): Int = ColorUtil.setColorAlpha(color, alpha)

    fun getCircleDrawable(color: Int, borderWidth: Float): Drawable = CircleDrawable(color, borderWidth = borderWidth)
}
