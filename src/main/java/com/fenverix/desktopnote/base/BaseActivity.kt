/*
 * Shared helpers for screens: resetStatusBar lays content under a see-through status bar and can
 * size a spacer view to it through setViewHeight, and startActivity opens a screen by its class
 * with optional extras.
 */
package com.fenverix.desktopnote.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the old screens: status bar styling and starting a screen by its class.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Draws the screen under a transparent status bar, with dark icons when darkFont is set
     * (style 1); the given view takes the status bar's height.
     */
    fun resetStatusBar(style: Int = 1, statusBar: View? = null, darkFont: Boolean = style == 1) {
        window.statusBarColor = Color.TRANSPARENT
        // Assigning the flags replaces any system UI flags that were set before.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                if (darkFont) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        statusBar?.let { setViewHeight(it) }
    }

    /** Gives the view the height of the status bar. */
    fun setViewHeight(view: View) {
        // getIdentifier returns 0 when the platform has no such dimension, and the view is then
        // left as it is; the view must already have layout params.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) {
            view.layoutParams = view.layoutParams.apply { height = resources.getDimensionPixelSize(id) }
        }
    }

    fun startActivity(clazz: Class<*>, bundle: Bundle? = null) {
        startActivity(Intent(this, clazz).apply { bundle?.let { putExtras(it) } })
    }
}
