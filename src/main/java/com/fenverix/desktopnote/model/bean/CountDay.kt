/*
 * Room entity for table count_day, where each row is one countdown toward targetTime.
 */
package com.fenverix.desktopnote.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *@Description 类描述: 倒计时
 */
@Entity(tableName = "count_day")
data class CountDay(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var name: String,
    var targetTime: Long,
    var colorType: Int,
    var layoutId:Int
) {
    /**
     * With no arguments, id 0 lets Room generate the key, colorType is 0x01 and layoutId is -1.
     */
    constructor() : this(0, "", 0, 0x01, -1)
}
