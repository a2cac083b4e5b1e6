package com.fenverix.desktopnote.lab.view

/**
 * Holds an icon resource id with its name and a color kept as a string.
 */
data class DwIcon(val iconId: Int, val name: String, val color: String)
