/*
 * One entry in a progress bar's item_value_list, holding a value, its colour and an extra string.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class ProgressItem(
        @SerializedName("extra")
        var extra: String = "",
        @SerializedName("value")
        var value: Float = 32f,
        @SerializedName("color")
        var color: String = "#2196F3"
)
