/*
 * Holds an app's icon drawable, name and package name as mutable fields.
 */
package com.fenverix.common.util

import android.graphics.drawable.Drawable

data class AppInfo(
    var icon: Drawable,
    var name: String,
    var packageName: String
)
