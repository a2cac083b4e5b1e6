/*
 * Carries progress bar settings that Gson maps under the given keys. valueList holds ProgressItem
 * entries, each with a value, colour and extra text, and starts empty. minValue and maxValue
 * default to 0 and 100.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class ProgressBar2(
    @SerializedName("progress_type") var progressType: Int = 0,  // 默认 0
    @SerializedName("drawable_type") var drawableType: Int = 1, // 默认 1
    @SerializedName("orientation") var orientation: Int = 2250,
    @SerializedName("corner") var corner: Float = 1f,  // 默认为 1
    @SerializedName("background_color") var bgColor: String = "#507f7f7f",  // 默认 #507f7f7f
    @SerializedName("item_value_list") var valueList: MutableList<ProgressItem>
    = mutableListOf(),   // 默认空
    @SerializedName("min_value") var minValue: Float = 0f,  // 默认 0
    @SerializedName("max_value") var maxValue: Float = 100f,  // 默认 100
) : ElementBase()
