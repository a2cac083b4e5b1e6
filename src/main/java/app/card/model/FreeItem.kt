/*
 * Stores a free-layout element list for Gson, converting it between stored ElementInfo entries and
 * ElementBase objects through ElementListConverter.
 */
package app.card.model

import com.google.gson.annotations.SerializedName
import converter.ElementListConverter

/**
 * 自由布局，单独一个
 */
data class FreeItem(
    @SerializedName("element_list") var elementInfoList: MutableList<ElementInfo> = ArrayList(),
    @SerializedName("is_xy_layout") val isXyLayout: Boolean = false
) {

    fun getElements(): MutableList<ElementBase> {
        return ElementListConverter.toBaseList(elementInfoList)
    }

    fun setElements(elements: List<ElementBase>) {
        // Replaces the whole stored list rather than merging into it.
        elementInfoList = ElementListConverter.toInfoList(elements)
    }

}
