package com.fenverix.libmodel.template.model

import android.view.Gravity
import com.google.gson.annotations.SerializedName

/**
 * description 布局元素的抽象定义
 */
open class Element(
    @SerializedName("element_id")
    var id: Long = 0L,
    @SerializedName("gravity")
    var gravity: Int = Gravity.START,
    @SerializedName("x")
    var x: Float = 0f,
    @SerializedName("y")
    var y: Float = 0f,
    @SerializedName("width")
    var width: Float = 0f,
    @SerializedName("height")
    var height: Float = 0f,
    @SerializedName("is_include_layout")
    var isIncludeLayout: Boolean = false,
    @SerializedName("is_wrap_size")//0：不进行自适应，1：左或上自适应，2右或下自适应，3大小自适应
    var isWrapSize: Int = 0,
    @SerializedName("layout_gravity")
    var layoutGravity: Int = Gravity.START,
    @SerializedName("action_click")
    var actionClick: ActionClick = ActionClick()
)
