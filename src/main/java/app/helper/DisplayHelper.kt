/*
 * Converts between pixels and dp and reads screen width and orientation, always from the
 * application context's display metrics and configuration.
 */
package app.helper

import android.content.res.Configuration
import com.fenverix.common.app.DwApplication

object DisplayHelper {
    val instance: DisplayHelper get() = this


    fun getScreenWidth() = DwApplication.context.resources.displayMetrics.widthPixels

    fun pxToDp(px: Int): Float = px.toFloat() / DwApplication.context.resources.displayMetrics.density

    /**
     * toInt() truncates, so 1.4 dp at density 2.0 gives 2.8 and becomes 2 px.
     */
    fun dpToPx(dp: Float): Int = (dp * DwApplication.context.resources.displayMetrics.density).toInt()

    fun dpToPxFloat(dp: Float): Float = dp * DwApplication.context.resources.displayMetrics.density

    fun isPortrait() =  DwApplication.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

}
