/*
 * Calendar display settings, mapped by Gson to snake_case JSON keys, some unlike the property name
 * (only_show_recent_days for showRecentDays); every parameter has a default.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class Calendar(
    @SerializedName("column")
    var column: Int = 2,  //列目数
    @SerializedName("only_show_recent_days")
    var showRecentDays: Int = 2,  //显示近几天的笔记
    @SerializedName("is_show_blank")
    var isShowBlank: Boolean = true,  //是否显示空白条
    @SerializedName("alpha")
    var alpha: Int = 125,
    @SerializedName("text_color")
    var textColor: String = "#ffffff",
    @SerializedName("text_size")
    var textSize: Float = 13f,
    @SerializedName("item_height")
    var itemHeight: Int = 200
)
