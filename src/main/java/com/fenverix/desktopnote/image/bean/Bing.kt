/*
 * Holds the Bing image address; empty string when absent.
 */
package com.fenverix.desktopnote.image.bean

data class Bing(
    val url: String = ""
)
