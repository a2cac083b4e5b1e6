package com.fenverix.desktopnote.model.bean

/**
 * Every field has a default, so Gson or a no-argument constructor can build one from partial data.
 */
data class TimeTable(
    var id: Int = 0,
    var createTime: Long = 0L,
    var week: String = "",
    var classOrder: String = "",
    var text: String = "",
    var type: Int = 0
)
