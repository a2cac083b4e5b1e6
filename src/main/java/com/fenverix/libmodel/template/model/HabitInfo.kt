package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * description 打卡item实体
 */
data class HabitInfo(
    @SerializedName("layout_type")
    var layoutType: Int = 1,
    @SerializedName("type")
    var type: Int = 1,//展示类型，无、按月或按周
    @SerializedName("last_done_day")
    var lastDoneDay: Int = 0,// 上次完成天数（完成天时显示，未完成天不显示）
    @SerializedName("name")
    var name: String = "",//事件名称
    @SerializedName("num")
    var num: Num = Num(),
    @SerializedName("desc")
    var desc: String = "",
)
