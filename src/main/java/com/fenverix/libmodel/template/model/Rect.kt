/*
 * Holds a rectangle element's colour, corner, border width and scale type as Gson-mapped fields
 * with defaults.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * The generated equals and hashCode use only these four properties, not any inherited from
 * Element.
 */
data class Rect(
        @SerializedName("color")
        var color: String = "#2196F3",
        @SerializedName("corner")
        var corner: Float = 20f,
        @SerializedName("border_width")
        var borderWidth: Float = 0f,
        @SerializedName("scale_type")
        var scaleType: Int = 4
) : Element()
