package com.fenverix.desktopnote.model.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *@Description 类描述: 便签
 */
@Entity(tableName = "diary_Notes")
data class Note(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo(name = "lastEdit") var createTime: Long = 0,
    var type: Int = 0,
    @ColumnInfo(name = "content") var text: String = "",
    var week: String = "",
    var day: Int = 0,
    var title: String = "",
    var state: Int = 0
)
