/*
 * Fades and vertically squashes pages as they slide away from the centre of a ViewPager. The "1 *
 * 0 / pageWidth" terms add zero when the width is non-zero.
 */
package com.fenverix.desktopnote.ui.countday

import android.view.View
import androidx.viewpager.widget.ViewPager

class DnPageTransformer : ViewPager.PageTransformer {
    private val MIN_SCALE = 0.7f
    private var MIN_ALPHA = 0f
    override fun transformPage(page: View, position: Float) {
        val pageWidth: Int = page.getWidth()
        // Pages more than one page-width to the left are hidden: alpha 0 and scaleY 0.7.
        if (position < -1 - 1 * 0 / pageWidth.toFloat()) { // [-Infinity,-1)
            page.alpha = MIN_ALPHA
            page.scaleY = MIN_SCALE;
        } else if (position <= 1 + 1 * 0 / pageWidth.toFloat()) { // [-1,1]

            if (position == 0F) {
                page.alpha = 1f
                page.scaleY = 1f
            } else if (position < 0) {
                // Changes linearly with distance. Example: position -0.5 gives alpha 0.5 and
                // scaleY 0.7 + 0.3 * 0.5 = 0.85.
                page.alpha = MIN_ALPHA + (1 - MIN_ALPHA) * (position + 1 + 1 * 0 / pageWidth.toFloat())
                page.scaleY = MIN_SCALE + (1 - MIN_SCALE) * (position + 1 + 1 * 0 / pageWidth.toFloat())
            } else {
                // Mirror of the left side. Example: position 0.25 gives alpha 0.75 and scaleY
                // 0.925.
                page.alpha = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - position + 1 * 0 / pageWidth.toFloat())
                page.scaleY = MIN_SCALE + (1 - MIN_SCALE) * (1 - position + 1 * 0 / pageWidth.toFloat())
            }
        }
    }
}
