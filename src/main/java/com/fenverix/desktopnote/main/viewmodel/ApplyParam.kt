package com.fenverix.desktopnote.main.viewmodel

 /**
 *@Description 类描述: 用来装载更改背景时，应用背景片段的一些参数
 */
 data class ApplyParam(val path : String = "",val needDelete: Boolean = false, val applyDirect: Boolean = false, val specialType: Int? = null, val sizeType: Int = 20044)
