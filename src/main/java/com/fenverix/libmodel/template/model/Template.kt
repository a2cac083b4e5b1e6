/*
 * Holds one template's metadata for JSON mapping with Gson: its identity, type, version, cover,
 * grid size, save path and extra data. By default the grid is 4 columns by 2 rows. The template's
 * elements sit inside freeWidget. Each JSON key comes from the field's @SerializedName annotation,
 * not from the Kotlin property name.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * 模板文件相关信息，包括模板文件ID、名称、版本等关键属性
 */
data class Template(
    @SerializedName("template_id")
    val templateId:String = "null",

    //模板文件名称
    @SerializedName("template_name")
    var templateName:String = "",

    //模板类型
    @SerializedName("template_type")
    var templateType:Int = 100,

    //模板文件版本
    @SerializedName("template_version")
    var templateVersion:String = "1.6.0",


    //模板文件封面
    @SerializedName("cover")
    var cover:String = "",

    @SerializedName("column")
    var column:Int = 4,
    @SerializedName("row")
    var row:Int = 2,

    @SerializedName("is_base_widget")
    var isBaseWidget:Boolean = false,

    @SerializedName("create_time")
    var updateTime:Long = 0L,

    //模板文件保存地址
    @SerializedName("save_file_path")
    var path:String = "",

    //额外组件
    @SerializedName("extra_widget_item")
    var extraWidget:Any = Any(),

    @SerializedName("extra_param_info")
    var extraParamInfo:ExtraInfo = ExtraInfo(),
    /**
     * 模板文件组件列表
     */
    @SerializedName("free_widget_item")
    var freeWidget:FreeItem = FreeItem()
) {

    /**
     * Has no backing field, so Gson skips it. Each read goes through the current freeWidget, so
     * replacing freeWidget changes what this returns.
     */
    val elementList
    get() = freeWidget.elementList
}
