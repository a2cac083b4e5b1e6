/*
 * Holds a progress bar's settings, which Gson maps to JSON through each SerializedName key, with
 * its segments kept as ProgressItem entries in items.
 */
package com.fenverix.libmodel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so JSON missing a key keeps that default; bar values span
 * minValue to maxValue, which is 0 to 100 by default.
 */
@Keep
data class ProgressBar(
    // 更新方式
    @SerializedName("progress_update_type") var type: Int = 0,
    // drawable类型
    @SerializedName("progress_type") var drawableType: Int = 1,
    @SerializedName("progress_item") var items: List<ProgressItem> = listOf(),
    @SerializedName("background_color") var bgColor: String = "#507f7f7f",
    @SerializedName("width") var width: Int = 1000,
    @SerializedName("height") var height: Int = 300,
    @SerializedName("min_value") var minValue: Float = 0f,
    @SerializedName("max_value") var maxValue: Float = 100f,
    // 正向
    @SerializedName("is_forward") var isForward: Boolean = true
)
