/*
 * Holds the one template being edited, plus a working list of its elements. loadTemplate replaces
 * both. addItem and removeItem edit the list. saveTemplate writes the list back into the template
 * and persists it through TemplateHelper. The first element, when it is a Rect, serves as the
 * background.
 */
package com.fenverix.desktopnote.template

import com.fenverix.common.util.logD
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.template.model.ColumnLayout
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Template

object TemplateManager {

    var currentTemplate: Template? = null
    val elementList = mutableListOf<Element>()
    var desktopBgColor = "#4D2196F3"

    fun loadTemplate(path: String) {
        // An unreadable or missing file falls back to a default Template, so editing always starts
        // from a non-null template.
        val template = TemplateHelper.parseTemplate(path) ?: Template()
        currentTemplate = template
        elementList.clear()
        val list = template.elementList
        logD("template.getElementList()=${list.size}", "EditViewModel_log")
        elementList.addAll(list)
    }

    fun getBackground(): Rect? {
        return elementList.firstOrNull() as? Rect
    }

    fun addItem(item: Element) {
        elementList.add(item)
    }

    fun removeItem(item: Element) {
        // Children of a removed ColumnLayout are kept in the list but marked as no longer inside a
        // layout.
        if (item is ColumnLayout) {
            item.elementIdList.forEach {
                val childElement = getElementById(it) ?: return@forEach
                childElement.includeLayout = false
            }
        }
        // Removal matches by id, so every element sharing that id is removed.
        elementList.removeIf {
            it.id == item.id
        }
    }

    /**
     * Returns the same result as getBackground, written with an explicit emptiness check.
     */
    fun getBgElement(): Rect? {
        return if (elementList.isNotEmpty()) elementList.first() as? Rect else null
    }

    fun saveTemplate(template: Template) {
        template.freeWidget.elementList = elementList
        template.updateTime = System.currentTimeMillis()
        TemplateHelper.saveTemplate(template)
    }

    /**
     * Returns width then height. Without arguments it uses the current template's grid, or 4
     * columns by 2 rows if none is loaded.
     */
    fun getSize(
        column: Int = currentTemplate?.column ?: 4,
        row: Int = currentTemplate?.row ?: 2
    ): FloatArray {
        // WidgetHelper takes row first and column second, the reverse of this method's parameter
        // order.
        val size = WidgetHelper.getWidgetWidthHeight(row, column)
        return floatArrayOf(size.first, size.second)
    }

    fun getSizeP(column: Int, row: Int): Pair<Float, Float> {
        val size = getSize(column, row)
        return size[0] to size[1]
    }

    fun getElementById(id: Long): Element? {
        return elementList.firstOrNull { it.id == id }
    }
}
