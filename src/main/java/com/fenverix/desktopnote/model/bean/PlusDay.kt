/*
 * Room entity for table plus_day, where each row counts days from startTime.
 */
package com.fenverix.desktopnote.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *@Description 类描述: 正数日
 */
@Entity(tableName = "plus_day")
data class PlusDay(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var name: String,
    var startTime: Long,
    var colorType: Int,
    var layoutId:Int
) {
    /**
     * With no arguments, id 0 lets Room generate the key, colorType is 0x01 and layoutId is -1.
     */
    constructor() : this(0, "", 0, 0x01, -1)
}
