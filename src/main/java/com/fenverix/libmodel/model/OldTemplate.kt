/*
 * Describes a saved widget template for Gson: identity, grid size, widget list, cover, flags,
 * timestamps and save path.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

/**
 * Id, source, author, widget list, flags and creation time are read-only, but the widget list's
 * contents can still change. Defaults give a 2-by-4 grid.
 */
data class OldTemplate(
    @SerializedName("template_id") val templateId: String = "null",
    @SerializedName("template_name") var templateName: String = "null",
    @SerializedName("template_version") var templateVersion: String = "1.0.0",
    @SerializedName("source") val source: Int = 0, // 0 本地 1 远程
    @SerializedName("author_id") val authorId: String = "null",
    @SerializedName("template_row") var row: Int = 2,
    @SerializedName("template_column") var column: Int = 4,
    @SerializedName("template_item") val widgets: MutableList<WidgetItem> = mutableListOf(),
    @SerializedName("cover") var cover: String = "",  // 模板封面图片
    @SerializedName("is_base_widget") val isBaseWidget: Boolean = false,
    @SerializedName("is_data_widget") val isDataWidget: Boolean = false,
    @SerializedName("create_time") val createTime: Long = 0,
    @SerializedName("update_time") var updateTime: Long = 0,
    @SerializedName("save_file_path") var path: String = "",
)
