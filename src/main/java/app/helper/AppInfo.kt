package app.helper

import android.graphics.drawable.Drawable

/**
 * A launcher app: its icon, icon resource id, label and package name.
 */
data class AppInfo(
    val icon: Drawable,
    val iconId: Int,
    val label: String,
    val packageName: String
)
