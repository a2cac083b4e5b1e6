/*
 * Response wrapper with a status defaulting to -1 and one Bing entry.
 */
package com.fenverix.desktopnote.image.bean

data class BingUrl(
    val status: Int = -1,
    val bing: Bing = Bing()
)
