/*
 * Holds one widget's layout and content for JSON mapping through Gson. Margins and size are
 * floats, and each widget kind (calendar, image, text, progress bar, album, habit and so on) has
 * its own nested config object, which defaults to a fresh instance when not supplied.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use, keeping these defaults for keys absent from the JSON.
 */
data class WidgetItem(
    @SerializedName("widget_id") val widgetId : String = "null",           // 部件id
    @SerializedName("widget_type") val widgetType: Int = 100,         // 部件类型
    @SerializedName("margin_top") var marginTop: Float = 0.0f,         // 上边距
    @SerializedName("margin_start") var marginStart: Float = 0.0f,        // 左边距
    @SerializedName("margin_bottom") var marginBottom: Float = 0.0f,      // 下边距
    @SerializedName("width") var width: Float = 0.0f,
    @SerializedName("height") var height: Float = 0.0f,

    @SerializedName("margin_bottom_offset") var offset: Float = 16.0f,

    @SerializedName("margin_end") var marginEnd: Float = 0.0f,
    

    @SerializedName("calendar") val calendar: Calendar = Calendar(),
    @SerializedName("image") val image: Image = Image(),
    @SerializedName("text") var text : Text = Text(),
    @SerializedName("background_color") val backgroundColor: BackgroundColor = BackgroundColor(),
    @SerializedName("progressbar") val progressBar: ProgressBar = ProgressBar(),
    @SerializedName("classTable") val classTable: DwClassTable = DwClassTable(),

    @SerializedName("action_click") var actionClick: ActionClick = ActionClick(),

    @SerializedName("album") var album: Album = Album(),
    @SerializedName("count_day") var countDay: CountDay = CountDay(),

    @SerializedName("one_word") var wordInfo: WordInfo  = WordInfo(),
    @SerializedName("habit_info") var habitInfo: HabitInfo  = HabitInfo(),
    @SerializedName("time_note") var timeNode: TimeNode  = TimeNode(),


)
