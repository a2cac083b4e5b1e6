package com.example.libui

import android.view.View

/**
 * The guide bubbles of the data pages (common.guide.GuideView): shown with a short fade-in, hidden
 * at once; a guide counts as available while it is on screen.
 */
fun View.showGuide() {
    alpha = 0f
    show()
    animate().alpha(1f).setDuration(300).start()
}

fun View.hideGuide() {
    animate().cancel()
    gone()
}

fun View.isGuideAvailable(): Boolean = visible
