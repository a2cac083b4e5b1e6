/*
 * Pairs a button's name with its color string.
 */
package com.fenverix.desktopnote.text

data class BtnTextSource(
    val name: String,
    val color: String
)
