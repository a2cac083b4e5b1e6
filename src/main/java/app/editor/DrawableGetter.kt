package app.editor

import android.graphics.drawable.Drawable

/**
 * Loads the picture of an img src; called off the main thread.
 */
fun interface DrawableGetter {
    fun load(src: String): Drawable
}
