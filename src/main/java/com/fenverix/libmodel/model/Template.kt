/*
 * Holds one template as Gson-mapped JSON: grid size, widget items, cover, flags, timestamps and
 * the file path it is saved under.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can then
 * leave a missing JSON key at its default; for example, an absent template_row gives a row of 2.
 */
data class Template(
    @SerializedName("template_id")
    val templateId: String = "null",

    @SerializedName("template_name")
    var templateName: String = "null",

    @SerializedName("template_version")
    var templateVersion: String = "1.0.0",

    @SerializedName("source")
    val source: Int = 0,

    @SerializedName("author_id")
    val authorId: String = "null",

    @SerializedName("template_row")
    var row: Int = 2,

    @SerializedName("template_column")
    var column: Int = 4,

    @SerializedName("template_item")
    val widgets: MutableList<WidgetItem> = mutableListOf(),

    @SerializedName("cover")
    var cover: String = "",

    @SerializedName("is_base_widget")
    val isBaseWidget: Boolean = false,

    @SerializedName("is_data_widget")
    val isDataWidget: Boolean = false,

    @SerializedName("create_time")
    val createTime: Long = 0,

    @SerializedName("update_time")
    var updateTime: Long = 0,

    @SerializedName("save_file_path")
    var path: String = "",

)
