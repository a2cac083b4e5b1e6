/*
 * Holds a text widget's display settings, which Gson maps to JSON; the inline comments group the
 * fields by the kind of text they set up, such as clock, countdown, random numbers and sentences.
 */
package com.fenverix.libmodel.model

import android.view.Gravity
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * gravity holds android.view.Gravity flags and is START by default. Every parameter has a default,
 * so a Text built with no arguments, or read from JSON missing some keys, gets these values.
 * startNum and endNum both default to 0.
 */
@Keep
data class Text(
    // 文字类型
    @SerializedName("text_type") var textType: Int = 0,
    @SerializedName("gravity") var gravity: Int = Gravity.START,
    @SerializedName("size") var size: Int = 18,
    @SerializedName("color") var color: String = "#ffffff",
    // 自定义文字
    @SerializedName("custom_text") var customText: String = "",
    // 数字下标
    @SerializedName("index") var index: Int = 0,
    // 时钟
    @SerializedName("time_regex") var timeRegex: String = "HH:mm",
    // 倒计时
    @SerializedName("target_time") var targetTime: Long = 0,
    @SerializedName("count_unit") var countUnit: Float = 1f,
    // 随机数字
    // 要生成的数字数量
    @SerializedName("text_num") var num: Int = 0,
    // 开始数字
    @SerializedName("start_num") var startNum: Int = 0,
    // 结束数字
    @SerializedName("end_num") var endNum: Int = 0,
    // 关联数据id
    @SerializedName("widget_data_id") var widgetDataId: String = "",
    // 句子
    // 是否从网络获取
    @SerializedName("is_from_internet") var isFromInternet: Boolean = false,
    // 格言来源
    @SerializedName("words_source")
    var wordsSource: Int = 2
)
