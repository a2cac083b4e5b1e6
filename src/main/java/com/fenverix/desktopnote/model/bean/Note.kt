package com.fenverix.desktopnote.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *@Description 类描述: 便签
 */
@Entity
data class Note(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var createTime: Long,
    var type: Int = 0,
    var text: String = "",
    var week: String = "",
    var day: Int
)
