package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * 用于处理跳转的动作
 */
data class ActionClick(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("deeplink")
    var deeplink: String = ""
)
