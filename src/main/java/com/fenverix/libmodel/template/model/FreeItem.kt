/*
 * Keeps a list of typed element records and converts between them and concrete Element objects,
 * using one type code per class: 301 Image, 302 Text, 303 Rect, 304 ProgressBar, 305 Num, 306
 * ColumnLayout. Reading elementList rebuilds objects from elementInfoList; assigning it replaces
 * elementInfoList outright; addElementInfo appends a single record. Both directions drop anything
 * whose code or class matches none of the six.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logD

/**
 * description 布局编辑的零碎中枢
 */
data class FreeItem(
    @SerializedName("element_list")
    var elementInfoList: MutableList<ElementInfo> = arrayListOf(),//当前自由位置元素集合
    @SerializedName("is_xy_layout")
    var isXyLayout: Boolean = false//是否在解析时使用xy坐标布局
) {
    //获取或赋值ElementInfo的Element
    //类型id：301图片，302文本，303矩形，304进度条，305数字，306组合布局
    var elementList: List<Element>
        get() {
            // A new list is built on every read, so edits to the returned elements reach
            // elementInfoList only by assigning the list back through the setter.
            return arrayListOf<Element>().apply {
                logD("elementList.size = ${elementInfoList.size}", "EditViewModel_log")
                elementInfoList.forEach { info ->
                    val elementStr = JsonUtil.toJson(info.element)
                    // Records with any other code, such as the default -1, are skipped without a
                    // log or error.
                    when (info.elementType) {
                        301 -> add(JsonUtil.json.fromJson(elementStr, Image::class.java))
                        302 -> add(JsonUtil.json.fromJson(elementStr, Text::class.java))
                        303 -> add(JsonUtil.json.fromJson(elementStr, Rect::class.java))
                        304 -> add(JsonUtil.json.fromJson(elementStr, ProgressBar::class.java))
                        305 -> add(JsonUtil.json.fromJson(elementStr, Num::class.java))
                        306 -> add(JsonUtil.json.fromJson(elementStr, ColumnLayout::class.java))
                    }
                }
            }
        }
        set(value) {
            val list = mutableListOf<ElementInfo>()
            value.forEach {
                when(it) {
                    is Rect -> {
                        list.add(ElementInfo(303, it))
                    }
                    is Text -> {
                        list.add(ElementInfo(302, it))
                    }
                    is Image -> {
                        list.add(ElementInfo(301, it))
                    }
                    is Num -> {
                        list.add(ElementInfo(305, it))
                    }
                    is ProgressBar -> {
                        list.add(ElementInfo(304, it))
                    }
                    is ColumnLayout -> {
                        list.add(ElementInfo(306, it))
                    }
                }
            }
            // The whole list is replaced, so records whose class matched no branch are lost.
            elementInfoList = list
        }

    //添加ElementInfo
    fun addElementInfo(element: Element) {
        val elementInfo = when(element) {
            is Rect -> {
                ElementInfo(303, element)
            }
            is Text -> {
                ElementInfo(302, element)
            }
            is Image -> {
                ElementInfo(301, element)
            }
            is Num -> {
                ElementInfo(305, element)
            }
            is ProgressBar -> {
                ElementInfo(304, element)
            }
            is ColumnLayout -> {
                ElementInfo(306, element)
            }
            else -> {
                null
            }
        }
        // Elements of unmatched classes are ignored rather than stored without a type code.
        if (elementInfo != null) {
            elementInfoList.add(elementInfo)
        }
    }
}
