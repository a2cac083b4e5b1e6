package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * description 自定义透传参数，只提供ui以及值解释放在各自业务中
 */
data class ExtraParam(
    @SerializedName("param_type")
    val type: Int = 400,//透传参数类型
    @SerializedName("param_name")
    val name: String = "名称",//透传参数名称
    @SerializedName("element_id_list")
    val elementIds: List<Long> = emptyList(),//作用到的元素ids
    @SerializedName("value_string")
    var valueStr: String = "",//透传参数值,结构化字符串，解释根据类型业务上自行定义
    @SerializedName("value_int")
    var valueInt: Int = -1//透传参数值(数字)
)
