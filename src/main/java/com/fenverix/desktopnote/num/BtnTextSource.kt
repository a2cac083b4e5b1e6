/*
 * Holds a name and colour string as an immutable value with generated equality and copy.
 */
package com.fenverix.desktopnote.num

data class BtnTextSource(
    val name: String,
    val color: String
)
