/*
 * Holds a mutable icon value, display name and deeplink string for one entry.
 */
package com.fenverix.desktopnote.edit.view

data class FastItem(
    var icon: Int,
    var name: String,
    var deeplink: String
)
