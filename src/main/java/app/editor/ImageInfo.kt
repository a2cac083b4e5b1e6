package app.editor

import com.fenverix.richtextx.image.api.ImageClick

/**
 * How images read from html are loaded and what a tap or a long press on one does.
 */
class ImageInfo(
    val click: ImageClick? = null,
    val longClick: ImageClick? = null,
    val drawableGet: DrawableGetter? = null
)
