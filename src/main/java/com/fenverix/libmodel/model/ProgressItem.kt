/*
 * Holds one segment of a ProgressBar, which Gson maps to JSON through the SerializedName keys.
 */
package com.fenverix.libmodel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * value defaults to 32, which falls inside ProgressBar's default range of 0 to 100.
 */
@Keep
data class ProgressItem(
    // 进度类型
    @SerializedName("progress_item_type") var type: Int = 0,
    @SerializedName("name") var name: String = "子项",
    @SerializedName("value") var value: Float = 32f,
    // 关联的文字组件id
    @SerializedName("text_widget_item_id") var textWidgetItemId: String = "",
    @SerializedName("color") var color: String = "#2196F3"
)
