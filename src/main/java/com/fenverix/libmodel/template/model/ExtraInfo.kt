package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * description 附加信息
 */
data class ExtraInfo(
    @SerializedName("extra_param_list")
    val extraParamList: List<ExtraParam> = emptyList()
)
