/*
 * Builds parameter groups for exporting the current template. loadExtraParam walks
 * TemplateStore.elements, renders a preview bitmap per element and files SingleParam candidates
 * into one list per type code. switchType publishes one of those lists through itemsLiveData.
 * selectParamItem and addParamGroup turn the selected candidates into ExtraParam entries in
 * pendingParams, and submitParams stores them on the current template. loadExtraParam must run
 * before the lists have content, and addParamGroup reads whatever list itemsLiveData currently
 * holds.
 */
package com.fenverix.desktopnote.template.edit.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import app.card.model.ExtraInfo
import app.card.model.ExtraParam
import app.card.model.Image
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.TextElement
import app.helper.logMessage
import app.render.ImageBuilder
import app.render.NumberBuilder
import app.render.ProgressBuilder
import app.render.RectBackgroundFactory
import app.render.TextBitmapFactory
import app.widget.SingleParam
import store.TemplateStore
import com.fenverix.common.viewmodel.BaseViewModel
import deeplink.DeepLinkUtil

class ExportViewModel : BaseViewModel() {
    /**
     * Changes the item in place without resetting itemsLiveData, so observers are not notified. A
     * null list is a no-op, but a position outside the list throws.
     */
    fun selectParamItem(position: Int, select: Boolean) {
        logMessage("selectParamItem: $select")
        itemsLiveData.value?.get(position)?.isSelected = select
    }

    /**
     * Holds the same mutable list instance that itemsByType stores for the current type, so flags
     * set on its items persist when switching back.
     */
    val itemsLiveData = MutableLiveData<List<SingleParam>?>()
    val paramTypes = listOf(
        Pair("类型", 405),
        Pair("字体", 407),
        Pair("文本类", 401),
        Pair("图片", 415),
        Pair("时间", 403),
        Pair("颜色", 404),
        Pair("数值", 406),
        Pair("Boolean", 411),
        Pair("浮点数0-100", 410),
        Pair("点击事件", 408),
        Pair("音频", 412),
        Pair("App", 417),
        Pair("文本前缀", 409),
    )
    /**
     * One list per code in paramTypes; codes absent from paramTypes, such as 416, have no list,
     * and the ?.add calls in loadExtraParam skip them.
     */
    private val itemsByType = paramTypes.map { it.second to mutableListOf<SingleParam>() }.toMap()
    /**
     * Starts at 400, which has no list in itemsByType, so a group added before any switchType call
     * gets no element ids.
     */
    var currentType = 400

    fun switchType(type: Int) {
        currentType = type
        // postValue delivers asynchronously, so itemsLiveData.value may still show the previous
        // list right after this call.
        itemsLiveData.postValue(itemsByType[currentType])
    }

    /**
     * Grows with every addParamGroup call and is never cleared here, so submitting twice stores
     * the earlier groups again.
     */
    val pendingParams = mutableListOf<ExtraParam>()

    fun addAppIconParam(extraParam: ExtraParam) {
        // An app parameter also gets an icon parameter for the same elements
        if (extraParam.type == 417) {
            // The companion parameter has an empty name and shares the same element id list object
            // as the app parameter.
            val iconParam = ExtraParam(416, "", extraParam.elementIds)
            pendingParams.add(iconParam)
        }
    }

    /**
     * Collects every item that is selected and not yet added. Given items A (selected), B
     * (selected, added) and C (selected), the ids become [A, C], and valueInt and valueString come
     * from C, the last match in list order.
     */
    fun addParamGroup(name: String) {
        var valueInt: Int = 0
        var valueString: String = ""
        val elementIds = mutableListOf<Long>()
        itemsLiveData.value?.forEach {
            if (it.isSelected && !it.isAdded) {
                elementIds.add(it.elementId)
                valueInt = it.valueInt
                valueString = it.valueStr
                // Marking the item as added keeps a later group from taking the same element for
                // this type again.
                it.isAdded = true
            }
        }
        // A new entry is added even when no item matched, leaving an empty element id list.
        val extraParam = ExtraParam(currentType, name, elementIds, valueString, valueInt)
        pendingParams.add(extraParam)
        addAppIconParam(extraParam)
        // Reassigning the same list re-notifies observers so the added flags are redrawn; setValue
        // requires the main thread.
        itemsLiveData.value = itemsLiveData.value
    }

    fun submitParams() {
        TemplateStore.currentTemplate()
            ?.apply {
                // Does nothing when there is no current template; otherwise it replaces any
                // earlier extraParamInfo with one that holds pendingParams.
                extraParamInfo = ExtraInfo(extraParamList = pendingParams)
            }
    }

    fun loadExtraParam() {
        execute({
            // Each element gets one preview bitmap, which every candidate for it shares. The lists
            // are appended to and never cleared, so a second load adds each element's candidates
            // again.
            TemplateStore.elements.forEach { element ->
                var bitmap: Bitmap? = null
                when (element) {
                    is TextElement -> {
                        bitmap = TextBitmapFactory().toBitmap(element)
                        element.typeFace
                        itemsByType[409]?.add(
                            SingleParam(
                                bitmap, "文本前缀",
                                element.elementId,
                                valueStr = element.format
                            )
                        )
                        // Numeric candidates keep a comma-separated pair in valueStr and the
                        // current value in valueInt, which toInt() truncates.
                        itemsByType[406]?.add(
                            SingleParam(
                                bitmap, "字体大小",
                                element.elementId,
                                valueStr = "10,50",
                                valueInt = element.size.toInt()
                            )
                        )
                        itemsByType[407]?.add(
                            SingleParam(
                                bitmap, "字体",
                                element.elementId,
                                valueStr = element.typeFace,
                                name = "默认字体#SERIF#宋体#方正楷体:type_face_default,type_face_serif,font_fang_song,fang_zheng_kai_ti"
                            )
                        )
                        itemsByType[404]?.add(
                            SingleParam(
                                bitmap, "字体颜色",
                                element.elementId,
                                valueStr = element.color

                            )
                        )
                        // Text types 11, 12, 15 and 1 get no content candidate; only type 11 also
                        // gets a 405 option candidate. Its string holds '#'-separated labels, then
                        // ':', then ','-separated values.
                        if (element.textType in listOf(11, 12, 15, 1)) {
                            if (element.textType == 11) {
                                itemsByType[405]?.add(
                                    SingleParam(
                                        bitmap, "一言来源",
                                        element.elementId, "一言1#一言2#古诗词#本地:2,3,4,1"
                                    )
                                )
                            }
                        } else {
                            itemsByType[401]?.add(
                                SingleParam(
                                    bitmap, "文本内容",
                                    element.elementId,
                                    valueStr = element.content
                                )
                            )
                        }
                    }
                    is NumWidget -> {
                        bitmap = NumberBuilder().buildBitmap(element)
                        itemsByType[403]?.add(
                            SingleParam(
                                bitmap, "时间",
                                element.elementId,
                                valueStr = "0",
                                valueInt = 0
                            )
                        )
                        itemsByType[405]?.add(
                            SingleParam(
                                bitmap, "数字类型",
                                element.elementId,
                                "正数日#倒数日:3,4"
                            )
                        )
                        itemsByType[401]?.add(
                            SingleParam(
                                bitmap, "数字内容",
                                element.elementId,
                                valueInt = element.value
                            )
                        )
                        itemsByType[406]?.add(
                            SingleParam(
                                bitmap, "字体大小",
                                element.elementId,
                                valueStr = "10,50",
                                valueInt = element.size.toInt()
                            )
                        )
                        itemsByType[404]?.add(
                            SingleParam(
                                bitmap, "字体颜色",
                                element.elementId,
                                valueStr = element.color
                            )
                        )
                    }
                    is Rect2 -> {
                        bitmap = RectBackgroundFactory().toBitmap(element)
                        // Takes only the first color, so colors must not be empty.
                        itemsByType[404]?.add(
                            SingleParam(
                                bitmap, "矩形颜色",
                                element.elementId,
                                valueStr = element.colors[0]
                            )
                        )
                    }
                    is Image -> {
                        bitmap = ImageBuilder().getBitmap(element)
                        itemsByType[415]?.add(
                            SingleParam(
                                bitmap, "图片",
                                element.elementId,
                                valueStr = element.path
                            )
                        )
                        itemsByType[417]?.add(
                            SingleParam(
                                bitmap, "APP_ICON",
                                element.elementId,
                                valueStr = ""
                            )
                        )
                        // Multiplies the corner by 100 and truncates: a corner of 0.257 gives 25.
                        itemsByType[410]?.add(
                            SingleParam(
                                bitmap, "浮点数",
                                element.elementId,
                                valueStr = "0,100",
                                valueInt = (element.corner * 100).toInt()
                            )
                        )
                        itemsByType[412]?.add(
                            SingleParam(
                                bitmap, "音频",
                                element.elementId,
                                valueStr = element.actionClick.deeplink
                            )
                        )
                    }
                    is ProgressBar2 -> {
                        bitmap = ProgressBuilder().buildBitmap(element, TemplateStore.elements)
                        itemsByType[404]?.add(
                            SingleParam(
                                bitmap, "进度条颜色",
                                element.elementId,
                                valueStr = element.bgColor
                            )
                        )
                    }
                }
                // Only elements of the five handled kinds get a bitmap, so any other element gets
                // no candidates, not even a click one.
                if (bitmap != null) {
                    // Without a click action the element opens the widget settings page
                    val actionClick = if (element.actionClick.deeplink.isEmpty()) {
                        "打开设置页:" + DeepLinkUtil.buildDeepLink(
                            "widget_config_activity",
                            paramMap = mapOf(
                                "template_path" to (TemplateStore.currentTemplate()?.savePath
                                    ?: ""),
                                "key_is_from_desktop" to true
                            )
                        )
                    } else "${element.actionClick.name}:${element.actionClick.deeplink}"
                    // Each rendered element gets exactly one click candidate. An empty deeplink is
                    // replaced by a settings-page link that carries the template save path, or ""
                    // when there is no template. Otherwise the value is the action's name and
                    // deeplink joined by ':'.
                    itemsByType[408]?.add(
                        SingleParam(
                            bitmap,
                            "点击事件",
                            element.elementId,
                            "点击事件",
                            actionClick,
                            0
                        )
                    )
                }
            }
            // After loading, the type 401 list is published first.
            switchType(401)
        },{})
    }
}
