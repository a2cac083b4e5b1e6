/*
 * Holds one habit record that Gson maps to and from JSON under the snake_case keys named in each
 * annotation.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values.
 */
data class HabitInfo(
    @SerializedName("type") var type: Int = 1,
    @SerializedName("name") var name: String = "",
    @SerializedName("num") var num: Int = 0,
    @SerializedName("endNum") var endNum: Int = 0,
    @SerializedName("desc") var desc: String = "desc",
    @SerializedName("last_done_day") var lastDoneDay: Int = 0,
    @SerializedName("layout_type") var layoutType: Int = 1
)
