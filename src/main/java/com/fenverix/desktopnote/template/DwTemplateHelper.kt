/*
 * Builds the built-in desktop widget templates. Each call returns a fresh Template flagged
 * isBaseWidget, holding a list of WidgetItem entries. Where a background is used, the type-109
 * item carrying BackgroundColor comes first in the list, and TemplateUpdate relies on that order:
 * updateTo130 takes the first type-109 item as the root whose size bounds every item, and
 * updateTo110 reads widgets[0] and widgets[1] of the count-day template. Most ids embed
 * System.currentTimeMillis(), so each call yields new template and widget ids; getTest and
 * getTimeNote keep fixed template ids. Sizes come either from WidgetHelper.widgetMinSize multiples
 * or from fixed numbers.
 */
package com.fenverix.desktopnote.template

import com.fenverix.common.util.FileUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.ActionClick
import com.fenverix.libmodel.model.BackgroundColor
import com.fenverix.libmodel.model.CountDay
import com.fenverix.libmodel.model.HabitInfo
import com.fenverix.libmodel.model.Image
import com.fenverix.libmodel.model.ProgressBar
import com.fenverix.libmodel.model.ProgressItem
import com.fenverix.libmodel.model.Template
import com.fenverix.libmodel.model.Text
import com.fenverix.libmodel.model.WidgetItem

object DwTemplateHelper {
    //仅用于测试
    fun getTest(): Template {
        // The template id is fixed, so every call returns the same id; only the type-99 widget id
        // changes. It has no type-109 item, so updateTo130 finds no root and leaves its size
        // alone.
        return Template(
            "bas_test_dw",
            "测试",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "99_${System.currentTimeMillis()}",
                    widgetType = 99,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f
                )
            ),
            isBaseWidget = true
        )
    }


    /**
     * 时间节点
     */
    fun getTimeNote(): Template {
        // The template id is fixed as in getTest. The background is a square whose side is twice
        // widgetMinSize[0] (if that entry were 150, a 300 by 300 square), the same background
        // getCountDay uses. Both items have zero margins, so updateTo130 gives the type-119 item
        // the root's full width and height.
        return Template(
            "bas_time_node_dw",
            "时间节点",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "109_${System.currentTimeMillis()}",
                    widgetType = 109,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    backgroundColor = BackgroundColor(
                        color = "#ffdac8",
                        cornerRadius = 20f,
                        width = WidgetHelper.widgetMinSize[0] * 2,
                        height = WidgetHelper.widgetMinSize[0] * 2,
                        scaleType = 4,
                    )
                ),
                WidgetItem(
                    widgetId = "119_${System.currentTimeMillis()}",
                    widgetType = 119,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f
                )
            ),
            isBaseWidget = true
        )
    }


    /**
     * 习惯打卡
     */
    fun getHabit(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // This background uses a fixed 280 by 180 size instead of widgetMinSize multiples. The
        // template id and each widget id read the clock separately, so they can differ; nothing
        // here links them.
        return Template(
            templateId,
            "习惯",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "109_${System.currentTimeMillis()}",
                    widgetType = 109,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    backgroundColor = BackgroundColor(
                        color = "#b0FFFFFF",
                        cornerRadius = 15f,
                        width = 280,
                        height = 180,
                        scaleType = 4,
                    )
                ),
                WidgetItem(
                    widgetId = "118_${System.currentTimeMillis()}",
                    widgetType = 118,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    habitInfo = HabitInfo(
                        1,
                        "坚持早起晨跑",
                        0,
                        5,
                        "一万年太久，只争朝夕。"
                    )
                )
            ),
            isBaseWidget = true
        )
    }


    /**
     * 自动打卡
     */
    fun getClock(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // The background is four widgetMinSize[0] wide and two widgetMinSize[1] high. The type-108
        // text item has margins of 8 on every side, so updateTo130 makes it 16 smaller than the
        // background on each axis.
        return Template(
            templateId,
            "自动打卡",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "109_${System.currentTimeMillis()}",
                    widgetType = 109,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    backgroundColor = BackgroundColor(
                        color = "#a049616C",
                        cornerRadius = 10f,
                        width = WidgetHelper.widgetMinSize[0] * 4,
                        height = WidgetHelper.widgetMinSize[1] * 2,
                    )
                ),
                WidgetItem(
                    widgetId = "108_${System.currentTimeMillis()}",
                    widgetType = 108,
                    marginStart = 8f,
                    marginTop = 8f,
                    marginEnd = 8f,
                    marginBottom = 8f,
                    text = Text(
                        14,
                        17
                    )
                )
            ),
            isBaseWidget = true
        )
    }

    /**
     * 替换壁纸
     */
    fun getWallpaperBtn(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // Here the background item itself has margins of 10, so updateTo130 shrinks the root by 20
        // on each axis while the zero-margin type-115 item keeps the full size. For example, a 150
        // square root becomes 130 and the type-115 item stays 150.
        return Template(
            templateId,
            "换壁纸",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "109_${System.currentTimeMillis()}",
                    widgetType = 109,
                    backgroundColor = BackgroundColor(
                        color = "#452196F3",
                        cornerRadius = 50f,
                        width = WidgetHelper.widgetMinSize[0],
                        height = WidgetHelper.widgetMinSize[0],
                        scaleType = 4,
                    ),
                    marginStart = 10f,
                    marginTop = 10f,
                    marginEnd = 10f,
                    marginBottom = 10f
                ),
                WidgetItem(
                    widgetId = "115_${System.currentTimeMillis()}",
                    widgetType = 115,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                )
            ),
            isBaseWidget = true
        )
    }

    /**
     * 一言
     */
    fun getOneWord(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // A single type-106 item with no background: with no type-109 item, updateTo130 finds no
        // root and changes no sizes. The same holds for getOnePoetry and getOneImage.
        return Template(
            templateId,
            "一言",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "106_${System.currentTimeMillis()}",
                    widgetType = 106,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                )
            ),
            isBaseWidget = true
        )
    }

    /**
     * 古诗词
     */
    fun getOnePoetry(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // A single type-121 item with zero margins and no background, built the same way as
        // getOneWord.
        return Template(
            templateId,
            "古诗词",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "121_${System.currentTimeMillis()}",
                    widgetType = 121,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                )
            ),
            isBaseWidget = true
        )
    }


    /**
     * 小黑板
     */
    fun getNote(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // The id is kept in a local so the click action's templatePath names the JSON file of this
        // very template, "<TEMPLATE_DIR_PATH>/<templateId>.json". The background matches
        // getClock's apart from isStroke.
        return Template(
            templateId,
            "小黑板",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "109_${System.currentTimeMillis()}",
                    widgetType = 109,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    backgroundColor = BackgroundColor(
                        color = "#a049616C",
                        cornerRadius = 10f,
                        width = WidgetHelper.widgetMinSize[0] * 4,
                        height = WidgetHelper.widgetMinSize[1] * 2,
                        isStroke = true,
                    )
                ),
                WidgetItem(
                    widgetId = "108_${System.currentTimeMillis()}",
                    widgetType = 108,
                    marginStart = 28f,
                    marginTop = 8f,
                    marginEnd = 0f,
                    marginBottom = 8f,
                    text = Text(
                        textType = 1,
                        textSize = 16,
                        text = "点击输入文本和修改背景色"
                    )
                ).apply {
                    // The action is set inside apply so it can copy this item's own widgetId
                    // through this.widgetId. This textType-1 text item is also the one updateTo110
                    // re-points for its fixed template id.
                    actionClick =
                        ActionClick(
                            3,
                            "进入写字板",
                            templatePath = "${FileUtil.TEMPLATE_DIR_PATH}/$templateId.json",
                            widgetId = this.widgetId
                        )
                },
                WidgetItem(
                    widgetId = "108_${System.currentTimeMillis()}",
                    widgetType = 108,
                    marginStart = 4f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    text = Text(
                        2,
                        1,
                        16,
                        text = "小黑板"
                    )
                )
            ),
            isBaseWidget = true
        )
    }


    /**
     * 贴图
     */
    fun getOneImage(source: Int = 202): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // The source argument, 202 unless given, is passed straight into Image. Unlike the other
        // builders, this widget id is the bare timestamp with no type prefix.
        return Template(
            templateId,
            "贴图",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = System.currentTimeMillis().toString(),
                    widgetType = 114,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    image = Image(
                        source,
                    )
                )
            ),
            isBaseWidget = true
        )
    }


    /**
     * 计数日
     */
    fun getCountDay(): Template {
        val templateId = "${System.currentTimeMillis()}_template"
        // The count-day item uses layoutType 3 with text color "#FF795547" on a background with
        // scaleType 4. These are the values updateTo110 writes for layoutType 3, so new templates
        // already match them. The background must stay at index 0 and the count-day item at index
        // 1, because updateTo110 reads those positions. The progress bar is 2 × widgetMinSize[0] −
        // 32 on each side, 32 less than the background square (300 − 32 = 268 for a 300 side),
        // with max 365. The text's timeStamp is the creation time.
        return Template(
            templateId,
            "计数日",
            widgets = mutableListOf(
                WidgetItem(
                    widgetId = "109_${System.currentTimeMillis()}",
                    widgetType = 109,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    backgroundColor = BackgroundColor(
                        color = "#ffdac8",
                        cornerRadius = 20f,
                        width = WidgetHelper.widgetMinSize[0] * 2,
                        height = WidgetHelper.widgetMinSize[0] * 2,
                        scaleType = 4,
                    )
                ),
                WidgetItem(
                    widgetId = "102_${System.currentTimeMillis()}",
                    widgetType = 102,
                    marginStart = 0f,
                    marginTop = 0f,
                    marginEnd = 0f,
                    marginBottom = 0f,
                    actionClick = ActionClick(
                        actionType = 5,
                        packageName = "count_day_activity"
                    ),
                    countDay = CountDay(
                        layoutType = 3,
                        text = Text(
                            textType = 10,
                            color = "#FF795547",
                            dateFormat = "dd",
                            timeStamp = System.currentTimeMillis(),
                            progress = 1f,
                        ),
                        timeProgress = ProgressBar(
                            2,
                            2,
                            listOf(
                                ProgressItem(
                                    type = 2,
                                    color = "#9B69F8"
                                )
                            ),
                            "#509B69F8",
                            WidgetHelper.widgetMinSize[0] * 2 - 32,
                            WidgetHelper.widgetMinSize[0] * 2 - 32,
                            max = 365f
                        )
                    )
                )
            ),
            isBaseWidget = true
        )
    }
}
