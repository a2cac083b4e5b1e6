/*
 * A single-method interface, so a Kotlin lambda can be passed wherever an ImageClick is wanted.
 */
package com.fenverix.richtextx.image.api

import android.view.View

/**
 * Told when an image of the rich text is tapped, with the image's source.
 */
fun interface ImageClick {
    fun onClick(view: View, src: String)
}
