/*
 * Keeps one shared OldTemplate in a singleton and edits its widgets in place. Widgets are found by
 * widgetId, or by widgetType 109 for the background item, and the first match is changed. Most
 * calls quietly do nothing while currentOldTemplate or its widgets is null, so the template must
 * be assigned first.
 */
package com.fenverix.desktopnote.template

import com.fenverix.common.util.toast
import com.fenverix.libmodel.model.OldTemplate
import com.fenverix.libmodel.model.ProgressItem
import com.fenverix.libmodel.model.WidgetItem

object TemplateOperation {
    /**
     * Shared mutable state for every lookup below; while it is null, the lookups return null and
     * the setters make no change.
     */
    var currentOldTemplate: OldTemplate? = null

    /**
     * The return inside let leaves the whole function, so the final null is reached only when the
     * template or its widgets is null.
     */
    fun getWidgetItem(widgetItemId: String): WidgetItem? {
        currentOldTemplate.apply {
            this?.widgets?.let {
                return it.find { it.widgetId == widgetItemId }
            }
        }
        return null
    }

    /**
     * Copies only the four margins onto the stored widget with the same widgetId; if there is no
     * match, nothing changes.
     */
    fun resetLayout(widgetItem: WidgetItem) {
        currentOldTemplate.apply {
            this?.widgets?.let {
                it.find { it.widgetId == widgetItem.widgetId }?.apply {
                    marginTop = widgetItem.marginTop
                    marginStart = widgetItem.marginStart
                    marginEnd = widgetItem.marginEnd
                    marginBottom = widgetItem.marginBottom
                }
                return
            }
        }
    }

    /**
     * Appends with no duplicate check, so adding a second item with an existing widgetId leaves
     * two entries, and id lookups then find the earlier one.
     */
    fun addItem(widgetItem: WidgetItem) {
        currentOldTemplate.apply {
            this?.widgets?.let {
                it.add(widgetItem)
                return
            }
        }
    }

    /**
     * The list's remove matches by equals and drops only the first equal element.
     */
    fun removeItem(widgetItem: WidgetItem) {
        currentOldTemplate.apply {
            this?.widgets?.let {
                it.remove(widgetItem)
                return
            }
        }
    }

    fun setProgressItems(widgetItemId: String, items: List<ProgressItem>) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.progressBar?.items = items
    }

    fun setProgressType(widgetItemId: String, type: Int) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.progressBar?.type = type
    }

    fun setProgressBgColor(widgetItemId: String, color: String) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }
            ?.progressBar?.bgColor = color
    }

    fun getProgressBgColor(widgetItemId: String): String? {
        return currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.progressBar?.bgColor
    }

    /**
     * Acts on the given item directly with no lookup, so it works even when currentOldTemplate is
     * null.
     */
    fun setColor(widgetItem: WidgetItem, color: String) {
        widgetItem.backgroundColor.color = color
    }

    fun setCorner(widgetItem: WidgetItem, corner: Float) {
        widgetItem.backgroundColor.corner = corner
    }

    // Widget type 109 is the template's background item
    fun setBgCorner(corner: Float) {
        // Only the first widget of type 109 is changed.
        currentOldTemplate?.widgets?.find { it.widgetType == 109 }?.backgroundColor?.corner = corner
    }

    fun setBgColor(color: String, width: Int, height: Int) {
        currentOldTemplate?.widgets?.find { it.widgetType == 109 }?.backgroundColor?.apply {
            this.color = color
            this.width = width
            this.height = height
        }
    }

    fun getBgWidgetItem(): WidgetItem? {
        return currentOldTemplate?.widgets?.find { it.widgetType == 109 }
    }

    fun setImagePath(widgetItemId: String, path: String) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.image?.path = path
    }

    fun setTextResource(
        widgetItemId: String,
        type: Int,
        regex: String? = null,
        num: Int? = null,
        customText: String,
        index: Int,
        targetTime: Long? = null
    ) {
        // A null regex becomes "", and a null num or targetTime becomes 0; the toast appears only
        // when a matching text block was found.
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.text?.apply {
            textType = type
            timeRegex = regex ?: ""
            this.num = num ?: 0
            this.customText = customText
            this.targetTime = targetTime ?: 0
            this.index = index
            toast("设置文本源成功")
        }
    }

    fun setTextStyle(widgetItemId: String, size: Int, color: String) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.text?.apply {
            this.size = size
            this.color = color
        }
    }

    fun setTextNum(widgetItemId: String, num: Int) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.text?.num = num
    }

    fun setClickActionPath(widgetItemId: String, path: String) {
        currentOldTemplate?.widgets?.find { it.widgetId == widgetItemId }?.actionClick?.apply {
            // Sets type to 2 and stores the path in appPackageName.
            this.type = 2
            this.appPackageName = path
        }
    }
}
