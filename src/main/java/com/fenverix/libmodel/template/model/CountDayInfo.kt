/*
 * Countdown-day settings. Only progressBar may be null; every other field has a default, such as
 * layout type 3 and an empty ActionClick.
 */
package com.fenverix.libmodel.template.model

data class CountDayInfo(
    /**
     * 布局类型
     */
    var layoutType: Int = 3,

    /**
     * 倒数日名称
     */
    var name: String = "",

    /**
     * 倒数日数据
     */
    var num: Num = Num(),

    /**
     * 图标路径
     */
    var iconPath: String = "",

    /**
     * 进度条
     */
    var progressBar: ProgressBar? = null,

    /**
     * 背景颜色
     */
    var backgroundColor: String = "#ffdac8",

    /**
     * 用于处理跳转的动作
     */
    var actionClick: ActionClick = ActionClick()
)
