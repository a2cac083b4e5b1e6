/*
 * Gson-mapped click action settings. Every parameter has a default, so absent JSON fields keep
 * those values.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class ActionClick(
    var type: Int = 0,
    var name: String = "点击事件",
    var templatePath: String = "",
    var widgetItemId: String = "",
    var appPackageName: String = "",
    var pathKey: String = "",
    @SerializedName("deeplink")
    var deeplink: String = ""
)
