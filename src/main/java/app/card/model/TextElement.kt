package app.card.model

import com.google.gson.annotations.SerializedName

/**
 * Text element of a template; textType picks how content is filled (1 rich text, 2 plain text,
 * 11/12/15 quote sentence/author/source, 16 RSS title, 17 free text) and sourceType where from.
 */
data class TextElement(
    @SerializedName("text_type") var textType: Int = 0,
    @SerializedName("content") var content: String = "",
    @SerializedName("size") var size: Float = 18f,
    @SerializedName("color") var color: String = "#ffffff",
    @SerializedName("format") var format: String = "",
    @SerializedName("is_bold") var isBold: Boolean = false,
    @SerializedName("type_face") var typeFace: String = "type_face_default",
    @SerializedName("type_face_name") var typeFaceName: String = "默认字体",
    @SerializedName("extra_line_space") var lineSpacing: Float = 0f,
    @SerializedName("blur") var blur: Float = 0f,
    @SerializedName("background") var background: String = "",
) : ElementBase() {
    /** What the title param (401) sets: the text the element draws. */
    var title: String
        get() = content
        set(value) { content = value }
}
