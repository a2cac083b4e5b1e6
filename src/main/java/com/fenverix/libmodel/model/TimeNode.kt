/*
 * Holds CountDay entries and the day type being counted, which Gson maps to JSON.
 */
package com.fenverix.libmodel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * noteList cannot be reassigned, but the list itself can still be changed in place.
 */
@Keep
data class TimeNode(
    @SerializedName("note_list") val noteList: MutableList<CountDay> = mutableListOf(),
    // 统计的日子类型
    @SerializedName("count_day_type") var countDayType: Int = 3
)
