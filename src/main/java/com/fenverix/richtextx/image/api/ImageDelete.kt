/*
 * A single-method interface, so a lambda taking the view and the image source can serve as the
 * delete handler.
 */
package com.fenverix.richtextx.image.api

import android.view.View

/**
 * Told when the delete corner of an image of the rich text is tapped, with the image's source.
 */
fun interface ImageDelete {
    fun onDelete(view: View, src: String)
}
