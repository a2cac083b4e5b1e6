/*
 * Holds one editable element parameter with its preview; selected and isAdded track the user's
 * picking and grouping.
 */
package com.fenverix.desktopnote.edit.viewmodel

import android.graphics.Bitmap

data class SingleParam(
    val bitmap: Bitmap,
    val desc: String,
    val elementId: Long,
    val name: String = "",
    var valueStr: String = "",
    var valueInt: Int = -1,
    var selected: Boolean = false,
    var isAdded: Boolean = false,
)
