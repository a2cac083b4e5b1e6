package app.ext

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

/**
 * Text weight helpers for list titles and tool buttons.
 */
object ViewExt {

    /**
     * Weight runs from 100 to 1000 (400 normal, 700 bold); before Android 9 only bold or normal is
     * possible.
     */
    fun setTextWeight(view: TextView, weight: Int) {
        view.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(view.typeface, weight, false)
        } else {
            Typeface.create(view.typeface, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    fun resetStyle(view: TextView) = setTextWeight(view, 400)
}
