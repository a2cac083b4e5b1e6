/*
 * Holds the fields of one check-in report as an immutable data class, so instances compare, print
 * and copy by every field.
 */
package com.fenverix.desktopnote.clock.reajason.bean

data class CheckInfo(
    val deptStr: String,
    val areaStr: String,
    val reportdate: String,
    val valcustomerid: String,
    val deptid: String,
    val source: String,
    val templateid: String,
    val stuNo: String,
    val username: String,
    val phonenum: String,
    val userid: String,
    val updatainfo: String,
    val gpsType: Int = 1,
    val ver: String,
    val token: String
)
