/*
 * Holds one selectable item with its bitmap, description and element id; value, selection and
 * added state are mutable and default to empty, -1 or false.
 */
package app.widget

import android.graphics.Bitmap

data class SingleParam(val bitmap: Bitmap,
                       val desc: String,
                       val elementId: Long,
                       val name: String="",
                       var valueStr: String = "",
                       var valueInt: Int = -1,
                       var isSelected: Boolean = false,
                       var isAdded: Boolean = false) {
}
