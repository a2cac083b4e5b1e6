/*
 * Gson-mapped background style: a color string, corner, size, border width, scale type and an
 * edit-text binding flag.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class BackgroundColor(
    @SerializedName("color")
    var color: String = "#2196F3",
    @SerializedName("corner")
    var corner:Float = 20f,
    @SerializedName("width")
    var width: Int = 200,
    @SerializedName("height")
    var height: Int = 100,
    @SerializedName("border_width")
    var borderWidth: Float = 0f,
    @SerializedName("scale_type")
    var scaleType: Int = 3,
    @SerializedName("is_bind_edit_text")
    var isBindEditText: Boolean = false
)
