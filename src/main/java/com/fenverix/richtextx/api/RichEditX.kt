/*
 * Editing operations a rich text editor offers: indent, undo, image insertion, per-line list,
 * color and strikethrough toggles, bold and font size.
 */
package com.fenverix.richtextx.api

import com.fenverix.richtextx.image.Image

interface RichEditX {
    fun indent()

    fun revoke(): Boolean

    fun insertPhoto(image: Image)

    fun switchToListOnThisLine(): Boolean

    fun switchTextColorOnThisLine(color: Int): Boolean

    fun switchDeleteLineOnThisLine(): Boolean

    fun getBold(): Boolean

    fun setBold(isBold: Boolean)

    fun getFontSize(): Int

    // 重新设置字体大小
    fun setFontSize(fontSize: Int)
}
