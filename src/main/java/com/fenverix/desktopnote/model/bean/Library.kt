package com.fenverix.desktopnote.model.bean

/**
 *@Description 类描述: 库
 */
data class Library(
    var name: String,
    var author: String,
    var des: String,
    var url: String
)
