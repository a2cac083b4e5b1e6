/*
 * Builds the list of element parameters a user can expose as the template's extra parameters, then
 * records which ones they group together. loadExtraParam walks TemplateManager.elementList,
 * renders each element to a bitmap and files SingleParam entries under the integer keys of
 * templateParams, ending by selecting key 401. selectType publishes one key's list through
 * showParamList, selectParamItem flips flags on entries of that list, and addExtraParam turns the
 * selected, not yet added entries into one ExtraParam. done copies everything collected so far
 * into TemplateManager.currentTemplate, so it should run after the adds it is meant to keep.
 */
package com.fenverix.desktopnote.edit.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.fenverix.common.util.logD
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.builder.element.ImageBuilder
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.desktopnote.widget.builder.element.ProgressBarBuilder
import com.fenverix.desktopnote.widget.builder.element.RectBuilder
import com.fenverix.desktopnote.widget.builder.element.TextBuilder
import com.fenverix.libmodel.template.model.ExtraInfo
import com.fenverix.libmodel.template.model.ExtraParam
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.ProgressBar
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Text

class ExportViewModel : BaseViewModel() {
    // Editable parameters of the template's elements, grouped by parameter type
    private val templateParams = mutableMapOf<Int, MutableList<SingleParam>>(
        (401 to mutableListOf<SingleParam>()),
        (402 to mutableListOf<SingleParam>()),
        (403 to mutableListOf<SingleParam>()),
        (404 to mutableListOf<SingleParam>()),
        (405 to mutableListOf<SingleParam>()),
        (406 to mutableListOf<SingleParam>()),
        (407 to mutableListOf<SingleParam>()),
        (408 to mutableListOf<SingleParam>()),
    )

    /**
     * Holds the very list stored in templateParams, not a copy, so flag changes made through it
     * also change the entries kept in templateParams.
     */
    val showParamList = MutableLiveData<List<SingleParam>?>()
    /**
     * Starts at 400, which no templateParams key uses; whatever value it holds becomes the type of
     * every ExtraParam built by addExtraParam.
     */
    private var selectType = 400
    /**
     * Accumulates across all types and calls until done wraps it; nothing here removes entries.
     */
    private val extraParamList = mutableListOf<ExtraParam>()

    fun selectType(type: Int) {
        selectType = type
        // postValue delivers later on the main thread, so showParamList.value can still hold the
        // previous list right after this call; an unknown key posts null.
        showParamList.postValue(templateParams[type])
    }

    fun selectParamItem(position: Int, selected: Boolean) {
        logD("selectParamItem: $selected")
        // Changes the entry in place without notifying observers; an index outside the current
        // list makes get throw.
        showParamList.value?.get(position)?.selected = selected
    }

    /**
     * The element ids come from every selected, not yet added entry, but the values come from the
     * last such entry in list order. For example, with entries 0 and 2 selected, the ids are [id0,
     * id2] and the values are taken from entry 2. If nothing qualifies, an ExtraParam with no ids,
     * "" and 0 is still stored.
     */
    fun addExtraParam(name: String) {
        var elementIds = mutableListOf<Long>()
        var valueStr = ""
        var valueInt = 0
        showParamList.value?.forEach {
            if (it.selected && !it.isAdded) {
                elementIds.add(it.elementId)
                valueStr = it.valueStr
                valueInt = it.valueInt
                // Marks the entry as used so it cannot join a later ExtraParam even while it stays
                // selected.
                it.isAdded = true
            }
        }

        val extraParam = ExtraParam(
            selectType,
            name,
            elementIds,
            valueStr,
            valueInt
        )
        extraParamList.add(extraParam)
        // Setting the same list again makes observers redraw with the new isAdded flags; setValue
        // has to be called on the main thread.
        showParamList.value = showParamList.value
    }

    fun done() {
        // Replaces any earlier extraParamInfo with the whole list; nothing happens when there is
        // no current template.
        TemplateManager.currentTemplate?.extraParamInfo = ExtraInfo(extraParamList)
    }

    fun loadExtraParam() {
        execute(action = {
            TemplateManager.elementList.forEach {
                // Stays null for element types that no branch below matches, so those elements get
                // no entries at all, not even a click entry.
                var bitmap: Bitmap? = null
                when (it) {
                    is Text -> {
                        bitmap = TextBuilder().buildText(it)

                        // valueStr holds a fixed comma pair, and valueInt holds the element's
                        // current size; if size is fractional, toInt truncates it, so 18.7 becomes
                        // 18.
                        templateParams[406]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "字体大小",
                                elementId = it.id,
                                valueStr = "10,50",
                                valueInt = it.size.toInt()
                            )
                        )

                        // name has four '#'-separated labels before the colon and four
                        // comma-separated values after it; the other name strings below follow the
                        // same layout.
                        templateParams[407]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "字体",
                                elementId = it.id,
                                name = "默认字体#SERIF#宋体#方正楷体:type_face_default,type_face_serif,font_fang_song,fang_zheng_kai_ti",
                                valueStr = it.typeFace
                            )
                        )
                        templateParams[404]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "字体颜色",
                                elementId = it.id,
                                valueStr = it.color
                            )
                        )

                        // Text types 11, 12, 15 and 1 get no content entry under 401, and of these
                        // only type 11 gets an entry under 405; every other text type exposes its
                        // content.
                        if (it.textType in listOf(11, 12, 15, 1)) {
                            if (it.textType == 11) {
                                templateParams[405]?.add(
                                    SingleParam(
                                        bitmap = bitmap,
                                        desc = "一言来源",
                                        elementId = it.id,
                                        name = "一言1#一言2#古诗词#本地:2,3,4,1"
                                    )
                                )
                            }
                        } else {
                            templateParams[401]?.add(
                                SingleParam(
                                    bitmap = bitmap,
                                    desc = "文本内容",
                                    elementId = it.id,
                                    valueStr = it.content
                                )
                            )
                        }
                    }

                    is Image -> {
                        bitmap = ImageBuilder().buildImage(it)
                        // Positional arguments fill bitmap, desc and elementId in that order.
                        templateParams[402]?.add(
                            SingleParam(
                                bitmap, "图片",
                                it.id, valueStr = it.path
                            )
                        )
                    }

                    is Num -> {
                        bitmap = NumBuilder().buildNum(it)

                        // The numeric end value is kept as a string in valueStr.
                        templateParams[403]?.add(
                            SingleParam(
                                bitmap, "时间",
                                it.id, valueStr = it.end.toString()
                            )
                        )

                        templateParams[405]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "数字类型",
                                elementId = it.id,
                                name = "正数日#倒数日:3,4"
                            )
                        )

                        // Only valueInt is set, so valueStr keeps its default of "".
                        templateParams[401]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "数字内容",
                                elementId = it.id,
                                valueInt = it.value
                            )
                        )
                        templateParams[406]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "字体大小",
                                elementId = it.id,
                                valueStr = "10,50",
                                valueInt = it.size.toInt()
                            )
                        )
                        templateParams[404]?.add(
                            SingleParam(
                                bitmap, "字体颜色",
                                it.id, valueStr = it.color
                            )
                        )
                    }

                    is Rect -> {
                        bitmap = RectBuilder().buildRect(it)
                        templateParams[404]?.add(
                            SingleParam(
                                bitmap = bitmap,
                                desc = "矩形颜色",
                                elementId = it.id,
                                valueStr = it.color
                            )
                        )
                    }

                    is ProgressBar -> {
                        // This builder also receives the full element list, unlike the other
                        // builders.
                        bitmap = ProgressBarBuilder().buildProgressBar(it, TemplateManager.elementList)
                        templateParams[404]?.add(
                            SingleParam(
                                bitmap, "进度条颜色",
                                it.id, valueStr = it.bgColor
                            )
                        )
                    }
                }

                // Inside run, this is the rendered bitmap while it is still the element, so every
                // element that produced a bitmap also gets one click entry.
                bitmap?.run {
                    // Without its own deeplink, a click opens the widget settings page
                    val desc = if (it.actionClick.deeplink.isEmpty()) {
                        val deeplink = DeepLinkUtil.buildDeeplink(
                            "widget_config_activity",
                            params = mapOf(
                                "template_path" to (TemplateManager.currentTemplate?.path ?: ""),
                                "key_is_from_desktop" to true
                            )
                        )
                        "打开设置页:$deeplink"
                    } else
                        it.actionClick.name + ":" + it.actionClick.deeplink

                    // valueInt is set to 0 explicitly, overriding the default of -1.
                    templateParams[408]?.add(
                        SingleParam(
                            bitmap = this,
                            desc = "点击事件",
                            elementId = it.id,
                            name = "点击响应",
                            valueStr = desc,
                            valueInt = 0
                        )
                    )
                }
            }
            selectType(401)
        }, error = {})
    }
}
