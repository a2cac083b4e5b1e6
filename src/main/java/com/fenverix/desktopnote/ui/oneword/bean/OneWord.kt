/*
 * Response body fields, all nullable; the service forwards hitokoto and from to the widget.
 */
package com.fenverix.desktopnote.ui.oneword.bean

data class OneWord(
    var hitokoto: String?,
    var from: String?,
    var from_who: String?
)
