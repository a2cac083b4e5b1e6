/*
 * Holds an installed app's icon, display label and package name.
 */
package com.fenverix.desktopnote.date

import android.graphics.drawable.Drawable

data class AppInfo(
    var icon: Drawable,
    var name: String,
    var packageName: String
)
