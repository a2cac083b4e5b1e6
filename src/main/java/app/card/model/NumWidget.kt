/*
 * Holds the settings of a number element and keeps its format string in step with numType. Types 7
 * and 9 use format as a date pattern, kept verbatim and checked against end with
 * CalendarDao.checkDate. Every other type edits format with T marking where the number goes, and
 * stores it with %s there. getDisplayFormat turns that %s back into T.
 */
package app.card.model

import app.card.data.CalendarDao
import com.google.gson.annotations.SerializedName

data class NumWidget(
    @SerializedName("text_type") var numType: Int = 6,  // 类型，默认 6
    @SerializedName("value") var value: Int = 0,    // 数值，默认 0
    @SerializedName("start") var start: Long = 0,   // 起始时间
    @SerializedName("end") var end: Long = 0,       // 结束时间
    @SerializedName("unit") var unit: Long = 0,        // 单位
    @SerializedName("size") var size: Float = 45f,   // 大小，默认 45
    @SerializedName("color") var color: String = "#ffffff",  // 颜色，默认 白色
    @SerializedName("format") var format: String = "",      // 格式，默认空
    @SerializedName("is_bold") var isBold: Boolean = false,
    @SerializedName("type_face") var typeFace: String = "type_face_default",  // 默认 type_face_default
    @SerializedName("type_face_name") var typeFaceName: String = "默认字体",  // 默认 默认字体
    @SerializedName("control_type") var controlType: Int = 0,  // 12 结束时间取时间节点, 13 取当前时间
) : ElementBase() {

    /**
     * 校验格式文本：
     * 类型 7、9 为日期格式，需能按结束时间解析；其余类型需包含占位符 T
     * @param formatText 当前格式文本
     * @return 是否合法
     */
    fun isValid(formatText: String): Boolean {
        // 文本大于 0
        if (formatText.isEmpty()) {
            return false
        }
        return if (numType == 7 || numType == 9) {
            isValidDate(formatText, end)
        } else {
            // Text is checked in its T form, before setFormatFromText turns it into %s; a bare "T"
            // passes.
            formatText.contains("T")
        }
    }

    /**
     * 获取显示的格式文本，保存的 %s 显示为 T
     */
    fun getDisplayFormat(): String {
        return if (numType == 7 || numType == 9) {
            format
        } else {
            // This reverses setFormatFromText, so a stored "Day %s" shows as "Day T".
            format.replace("%s", "T")
        }
    }

    fun isValidDate(text: String, endTime: Long): Boolean {
        return try {
            // Any exception thrown while checking the pattern against endTime counts as invalid
            // and is not rethrown.
            CalendarDao.checkDate(endTime, text)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 设置默认格式
     */
    fun setDefaultFormat() {
        format = if (numType == 7 || numType == 9) {
            "yyyy-MM-dd"
        } else {
            "T"
        }
    }

    /**
     * 获取显示的格式描述
     */
    fun getFormatDescription(): String {
        return if (numType == 7 || numType == 9) {
            "yyyy-MM-dd"
        } else {
            "T表示数字插入的位置\n举例：输入《T》表示数字被插入到书名号中"
        }
    }

    fun setFormatFromText(text: String) {
        format = if (numType == 7 || numType == 9) {
            text
        } else {
            // Every T becomes %s, so 《T》 is stored as 《%s》.
            text.replace("T", "%s")
        }
    }
}
