package com.fenverix.richtextx.image

import android.graphics.drawable.Drawable

/**
 * A picture to put into the rich text: its source, written out as the img src, and what is drawn.
 */
class Image(val src: String, val drawable: Drawable)
