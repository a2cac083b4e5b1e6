/*
 * Describes a list card that is itself an ElementBase and keeps one row's elements as ElementInfo
 * for Gson, together with item count, columns, sizes and padding.
 */
package app.card.model

import com.google.gson.annotations.SerializedName
import converter.ElementListConverter

/**
 * 列表卡
 */
data class ListLayout(
    @SerializedName("count") var count: Int = 0,
    @SerializedName("column") var column: Int = 1,
    @SerializedName("item_height") var itemHeight: Float = 0f,
    @SerializedName("row_item_list") var rowItems: List<ElementInfo> = emptyList(),
    @SerializedName("origin_width") var originW: Float = 0f,
    @SerializedName("origin_height") var originH: Float = 0f,
    @SerializedName("padding_h") var paddingH: Float = 0f,
    @SerializedName("padding_v") var paddingV: Float = 0f,
    @SerializedName("build_bitmap") val buildBitmap: Boolean = false,
    @SerializedName("fix_item_xy") val fixItemXY: Boolean = false
) :ElementBase() {
    /**
     * Runs ElementListConverter on every read, so each access converts rowItems again, and edits
     * to the returned list are kept only after they are passed to setElements.
     */
    val elements: MutableList<ElementBase>
        get() = ElementListConverter.toBaseList(rowItems)

    fun setElements(list: List<ElementBase>) {
        // Replaces rowItems entirely with the converted list.
        rowItems = ElementListConverter.toInfoList(list)
    }
}
