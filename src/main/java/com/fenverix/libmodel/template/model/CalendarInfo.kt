package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * 日历
 */
data class CalendarInfo(
    /**
     * 按列切分的份数
     */
    @SerializedName("column")
    var column: Int = 2,

    /**
     *只展示最近的多少条，如果超过了的话，只展示最近的日期
     */
    @SerializedName("only_show_recent_days")
    var showRecentDays: Int = 4,

    /**
     * 是否需要空白的占位符
     */
    @SerializedName("is_show_blank")
    var isShowBlank: Boolean = true,

    /**
     * 表格的透明度调节，默认为125
     */
    @SerializedName("alpha")
    var alpha: Int = 125,

    /**
     * 日期数字的默认颜色
     */
    @SerializedName("text_color")
    var textColor: String = "#ffffff",

    /**
     * 日期数字的默认大小
     */
    @SerializedName("text_size")
    var textSize: Float = 13f,

    /**
     * 日历单位网格的高度
     */
    @SerializedName("item_height")
    var itemHeight: Int = 180
)
