/*
 * Gson-mapped pairing of a widget id with a template path.
 */
package com.fenverix.desktopnote.template.model

import com.google.gson.annotations.SerializedName

data class PathMap(
    @SerializedName("widget_id")
    val widgetId: Int = 0,
    @SerializedName("path")
    val templatePath: String = ""
)
