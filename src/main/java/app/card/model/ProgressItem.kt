package app.card.model

import com.google.gson.annotations.SerializedName

// 进度条项
data class ProgressItem(
    @SerializedName("extra") var extra: String = "",  // 默认文本
    @SerializedName("value") var value: Float = 32f,  // 默认数值 32f
    @SerializedName("color") var color: String = "#2196F3"  // 默认颜色
)
