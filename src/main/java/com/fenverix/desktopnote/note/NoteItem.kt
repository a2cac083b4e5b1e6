/*
 * Holds one note card's display text, colour, deep link and template path.
 */
package com.fenverix.desktopnote.note

data class NoteItem(
    var htmlText: String = "内容为空",
    var backgroundColor: Int = 2002,
    var deeplink: String = "",
    var title: String = "小黑板",
    val path: String
)
