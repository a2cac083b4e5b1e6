/*
 * Holds one layout choice: its image resource, name, colours and selected flag.
 */
package com.fenverix.desktopnote.widget.apply.countday

data class ItemLayout(
    val resId: Int,
    val name: String,
    var textColor: String,
    var isSelect: Boolean,
    var backgroundColor: String,
)
