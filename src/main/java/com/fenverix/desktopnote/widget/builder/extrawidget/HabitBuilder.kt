/*
 * Fills a habit layout template from HabitFactory with one habit's data and returns that
 * template's free widget. Elements are sorted by type, position, boldness and text prefix, then
 * edited in place: numbers get the count, rects and images get deeplinks, colours or icons, and
 * texts get progress, name or description. A count of -1 shows a fallback layout and returns null.
 */
package com.fenverix.desktopnote.widget.builder.extrawidget

import android.widget.RemoteViews

import com.fenverix.common.util.ColorUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.habit.HabitFactory
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.DeepLinkUtil
import com.fenverix.desktopnote.widget.builder.BaseWidgetBuilder
import com.fenverix.desktopnote.widget.builder.TemplateBuilder
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.FreeItem
import com.fenverix.libmodel.template.model.HabitInfo
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Text

/**
 * 习惯构建器
 */
class HabitBuilder(templateBuilder: TemplateBuilder, private val habitInfo: HabitInfo) : BaseWidgetBuilder(templateBuilder) {
    override fun buildWidgetItem(): FreeItem? {
        if (habitInfo.num.value == -1) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_invalid)
            rootRemoteViews.addView(R.id.widget_root, remoteViews)
            return null
        }

        // The template's column and row are copied onto the current template only when the factory
        // knows this layoutType.
        val habitTemplate = HabitFactory().getTemplate(habitInfo.layoutType)
        if (habitTemplate != null) {
            template?.apply {
                column = habitTemplate.column
                row = habitTemplate.row
            }
        }

        // Only the day of the month (1–31) is compared with lastDoneDay to decide today's
        // completion.
        val day = TimeUtil.getDataByMs(System.currentTimeMillis(), "dd").toInt()
        var icon = R.drawable.ic_good
        var color3 = ColorUtil.setColorStrAlpha("#2196F3", 50)

        //今日是否完成
        if (habitInfo.lastDoneDay != day) {
            icon = R.drawable.ic_good_gray
            color3 = "#10000000"
        }

        val elementList = habitTemplate?.elementList
        val numList = elementList?.filterIsInstance<Num>()
        val rectList = elementList?.filterIsInstance<Rect>()
        // Rects at y 0 get the detail deeplink, rects with y above 0 take the completion colour,
        // and any rect with negative y is left unchanged.
        val rectList1 = rectList?.filter { it.y == 0f }
        val rectList2 = rectList?.filter { it.y > 0f }
        // Images are split at y 100: those above it get the status icon and update deeplink, those
        // below get the delete icon and the extra flag, and one at exactly 100 is left unchanged.
        val imageIconList = elementList?.filterIsInstance<Image>()?.filter { it.y < 100f }
        val imageDeleteList = elementList?.filterIsInstance<Image>()?.filter { it.y > 100f }
        // Texts starting with "完成" hold the progress line. The remaining texts are split by
        // boldness into title and description.
        val textContentList = elementList?.filterIsInstance<Text>()?.filter { it.content.startsWith("完成") }
        val textTitleList = elementList?.filterIsInstance<Text>()?.filter { it.isBold && !it.content.startsWith("完成") }
        val textDescList = elementList?.filterIsInstance<Text>()?.filter { !it.isBold && !it.content.startsWith("完成") }

        //配置新数据
        numList?.forEach {
            it.value = habitInfo.num.value
        }

        rectList1?.forEach {
            it.actionClick = ActionClick(deeplink = DeepLinkUtil.buildDeeplink(
                "habit_detail",
                uriParamMap = mapOf("template_path" to (TemplateHelper.getPathByWidgetId(appWidgetId) ?: ""))))
        }

        rectList2?.forEach {
            it.color = color3
        }

        imageIconList?.forEach {
            it.sourceType = 203
            it.resourceId = icon
            it.actionClick = ActionClick(deeplink = DeepLinkUtil.buildDeeplink(
                "habit_update_service",
                uriParamMap = mapOf("template_path" to (TemplateHelper.getPathByWidgetId(appWidgetId) ?: ""))))
        }

        imageDeleteList?.forEach {
            it.sourceType = 203
            it.resourceId = R.drawable.ic_delete
            it.actionClick = ActionClick(deeplink = DeepLinkUtil.buildDeeplink(
                "habit_update_service",
                uriParamMap = mapOf(
                    "template_path" to (TemplateHelper.getPathByWidgetId(appWidgetId) ?: ""),
                    "key_extra_info" to true
                )
            ))
        }

        textContentList?.forEach {
            // Example: type 1 with value 3 and end 21 gives "完成天数|目标03/21", and any other type
            // uses "完成次数".
            it.content = if (habitInfo.type == 1)
                "完成天数|目标%02d/%02d".format(habitInfo.num.value, habitInfo.num.end)
            else
                "完成次数|目标%02d/%02d".format(habitInfo.num.value, habitInfo.num.end)
        }

        textTitleList?.forEach {
            it.content = habitInfo.name
        }
        textDescList?.forEach {
            it.content = habitInfo.desc
        }

        if (elementList != null) {
            // elementList is non-null only when habitTemplate is, so the !! cannot fail here.
            habitTemplate!!.freeWidget.elementList = elementList
        }

        // Returns null when no template matched layoutType.
        return habitTemplate?.freeWidget
    }
}
