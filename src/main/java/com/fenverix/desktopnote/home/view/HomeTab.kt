package com.fenverix.desktopnote.home.view

/**
 * Pairs a tab's label text with an icon resource id, compared by value.
 */
data class HomeTab(val text: String, val iconId: Int)
