/*
 * Tab entry with an Int icon, an editable name and a clickable flag that defaults to true.
 */
package com.fenverix.desktopnote.edit.model

data class TabItem(
    val icon: Int,
    var name: String,
    var clickable: Boolean = true
)
