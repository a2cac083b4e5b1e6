/*
 * Describes a text element of a template: its content, size, colour, typeface, boldness and extra
 * line spacing. Each field is mapped to a JSON key for Gson.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

/**
 * Extends Element, so Gson fills the fields declared there from the same JSON object as these.
 */
data class Text(
    @SerializedName("text_type")
    var textType:Int = 0,

    @SerializedName("size")
    var size:Float = 18f,

    @SerializedName("color")
    var color:String = "#ffffff",

    @SerializedName("content")
    var content:String = "",

    @SerializedName("is_bind_background")
    var isBindBackground:Boolean = false,

    @SerializedName("format")
    var format:String = "",

    @SerializedName("is_bold")
    var isBold:Boolean = false,

    @SerializedName("type_face")
    var typeFace:String = "type_face_default",

    @SerializedName("extra_line_space")
    var extraLineSpace:Float = 0f,

    @SerializedName("source_type")
    var sourceType:Int = 0
):Element()
