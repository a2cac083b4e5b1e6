/*
 * Holds a progress bar element's fields for Gson: a min and max range, a background colour, and a
 * list of coloured ProgressItem entries.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class ProgressBar(
        @SerializedName("progress_type")
        var progressType: Int = 0,
        @SerializedName("drawable_type")
        var drawableType: Int = 1,
        @SerializedName("background_color")
        var bgColor: String = "#507f7f7f",
        @SerializedName("item_value_list")
        var valueList: MutableList<ProgressItem> = mutableListOf(),
        @SerializedName("min_value")
        var minValue: Float = 0f,
        @SerializedName("max_value")
        var maxValue: Float = 100f
) : Element()
