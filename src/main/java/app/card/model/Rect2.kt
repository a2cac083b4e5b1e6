/*
 * Carries the settings of a rectangle element that Gson maps under the given keys: a colour list
 * with two entries by default, a direction, corner, border, shadow and blur values, and a scale
 * type.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class Rect2(
    @SerializedName("colors") var colors: List<String> = listOf("#2196F3", "#2196F3"),   // 颜色列表
    @SerializedName("direction") var direction: Int = 2250,
    @SerializedName("corner_p") var corner: Float = 0.3f,    // 默认 0.3
    @SerializedName("border_width") var borderWidth: Float = 0f,   // 边框宽度 默认 0
    @SerializedName("shadow_width") var shadowWidth: Float = 0f, // 阴影宽度 默认 0
    @SerializedName("scale_type") var scaleType: Int = 4,  // 默认 4
    @SerializedName("blur") var blur: Float = 0f
) : ElementBase()
