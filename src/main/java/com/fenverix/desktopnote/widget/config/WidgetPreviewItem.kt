/*
 * Describes one preview card: row scales the image height, the cover comes from a path or a
 * resource, cacheKey is the Glide signature, and onClick runs on tap.
 */
package com.fenverix.desktopnote.widget.config

import androidx.annotation.DrawableRes

data class WidgetPreviewItem(
    val row: Float = 2f,
    @DrawableRes val coverResId: Int? = null,
    val coverPath: String = "",
    val cacheKey: Long = 0L,
    val name: String,
    val corner: Float? = null,
    val onClick: () -> Unit
)
