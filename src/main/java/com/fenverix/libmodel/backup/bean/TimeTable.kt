/*
 * Holds one timetable record as mutable fields, all defaulted, so it can be built with no
 * arguments.
 */
package com.fenverix.libmodel.backup.bean

data class TimeTable(
    var id: Int = 0,
    //创建时间
    var createTime: Long = 0,
    var week: String = "",
    //节点顺序
    var classOrder: String = "",
    //内容转为字符串
    var text: String = "",
    var type: Int = 0
)
