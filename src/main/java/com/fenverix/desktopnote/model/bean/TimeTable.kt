package com.fenverix.desktopnote.model.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field has a default, so Gson or a no-argument constructor can build one from partial data.
 */
@Entity(tableName = "time_table")
data class TimeTable(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "create_time") var createTime: Long = 0L,
    var week: String = "",
    var classOrder: String = "",
    var text: String = "",
    var type: Int = 0
)
