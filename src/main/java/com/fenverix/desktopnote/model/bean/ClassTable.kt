package com.fenverix.desktopnote.model.bean

/**
 *@Description 类描述: 课表中的一节课
 */
class ClassTable(
    val jssj: String,
    val sjbz: String,
    val kkzc: String,
    val kcmc: String,
    val kcsj: String,
    val kssj: String,
    val jsmc: String?,
    val jsxm:String
)
