package com.fenverix.libmodel.bmob

/**
 * 使用教程
 */
data class Tips(
    val title: String = "使用教程",
    val text:String = "一切都是最好的安排。"
)
