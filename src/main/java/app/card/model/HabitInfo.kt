package app.card.model

import com.google.gson.annotations.SerializedName

/**
 * 习惯打卡
 */
data class HabitInfo(
    @SerializedName("layout_type") var layoutType: Int = 1,
    @SerializedName("type") var type: Int = 1,
    // 上次完成习惯的日期
    @SerializedName("last_done_day") var lastDoneDay: Int = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("num") val num: NumWidget = NumWidget(),
    @SerializedName("desc") var desc: String = "",
)
