package com.fenverix.libmodel.model

/**
 * habitList packs each habit as its id, a dash and 1 or 0, separated by spaces. The no-argument
 * constructor gives a white background.
 */
class CalendarNote(
    var id: Int = 0,
    var createTime: Long = 0,
    var text: String = "",
    var week: String = "",
    var backgroundColor: String = "#1A000000",
    var backgroundType: Int = 2000,
    //0今天，1明天
    var day: Int = 0,
    var habitList: String = "" //习惯完成状态， id + '-' + '1'(已完成) 或 '0' （未完成）, ' '
) {
    // The no-argument form uses a white background instead of the parameter default
    constructor() : this(0, 0, "", "", "#ffffff", 2000, 0)
}
