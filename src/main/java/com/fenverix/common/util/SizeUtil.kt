/*
 * Converts between dp and px and reads screen size, density and orientation from the application
 * context's display metrics.
 */
package com.fenverix.common.util

import android.content.res.Configuration
import com.fenverix.common.app.DwApplication

object SizeUtil {

    fun dp2px(dp:Float):Int{
        val density = DwApplication.context.resources.displayMetrics.density
        // toInt truncates, e.g. 10 dp at density 2.75 gives 27.5 and returns 27.
        return (dp*density).toInt()
    }

    fun px2dp(px:Int):Float{
        val density = DwApplication.context.resources.displayMetrics.density
        return px/density
    }

    fun getDisplayWidth():Int{
        return DwApplication.context.resources.displayMetrics.widthPixels
    }

    fun getDisplayWidthDp():Float{
        val displayMetrics =DwApplication.context.resources.displayMetrics
        // A width of exactly 1080 px always uses 2.75 instead of the reported density, so the
        // result is 1080 / 2.75 ≈ 392.7 dp.
        val density = if (displayMetrics.widthPixels==1080) {2.75f}
        else displayMetrics.density
        return displayMetrics.widthPixels/density
    }

    fun getDensityDpi():Int{
        return DwApplication.context.resources.displayMetrics.densityDpi
    }

    fun isPortrait():Boolean{
        return DwApplication.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
