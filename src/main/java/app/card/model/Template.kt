/*
 * Describes a widget template as Gson maps it, with its grid size, cover, save path and extra
 * data. The template's elements are not stored on Template itself but inside freeWidget, and the
 * elements property reads and writes through it.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

/**
 * 控件配置
 */
data class Template(
    @SerializedName("template_id") val templateId: String = "null",   // 模板ID
    @SerializedName("template_name") var templateName: String = "",   // 模板名
    @SerializedName("template_type") var templateType: Int = 100,     // 模板类型
    @SerializedName("template_version") var templateVersion: String = "2.0.0",     // 模板版本
    @SerializedName("cover") var cover: String = "",                  // 模板封面
    @SerializedName("column") var column: Int = 4,
    @SerializedName("row") var row: Int = 2,
    @SerializedName("is_base_widget") var isBaseWidget: Boolean = false,
    @SerializedName("create_time") var createTime: Long = 0,
    @SerializedName("save_file_path") var savePath: String = "",
    @SerializedName("extra_widget_item") var extraWidget: Any = Any(),
    @SerializedName("extra_param_info") var extraParamInfo: ExtraInfo = ExtraInfo(),
    @SerializedName("free_widget_item") var freeWidget: FreeItem = FreeItem(),
) {
    /**
     * This property has no backing field, so every get and set goes to freeWidget. Assigning a new
     * FreeItem to freeWidget also changes what elements returns, and a data-class copy shares the
     * same freeWidget.
     */
    var elements: MutableList<ElementBase>
        get() = freeWidget.getElements()

        set(elements) = freeWidget.setElements(elements)

}
