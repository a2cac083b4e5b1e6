package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * description 元素信息统一
 */
data class ElementInfo(
    @SerializedName("element_type")
    val elementType: Int = -1,//类型id
    @SerializedName("element")
    val element: Any = Any()//具体的元素实体类
)
