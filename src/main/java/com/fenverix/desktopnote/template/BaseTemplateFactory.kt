/*
 * Builds starting templates for widgets. Each known widget type maps to a JSON file bundled in the
 * app's templates assets folder, and that file is parsed into a Template. The copy methods wrap
 * the parse with TemplateHelper.copyTemplate, then override the type and the base-widget flag for
 * specific uses. The wallpaper button template is built in code from an empty template holding one
 * image element.
 */
package com.fenverix.desktopnote.template

import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.template.model.ActionClick
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Template

class BaseTemplateFactory {

    /**
     * 获取模板安装包中的基本模板
     */
    fun getBaseTemplate(widgetType: Int): Template? {
        // Only the listed widget types have a file name; any other type falls to the else branch,
        // and the method returns null when no asset name equals templateName.
        val templateName = when (widgetType) {
            105 -> {
                "note_1_template.json"
            }
            114 -> {
                "image_one_template.json"
            }
            106 -> {
                "one_word_1_template.json"
            }
            121 -> {
                "poetry_template.json"
            }
            117 -> {
                "image_eve_one_template.json"
            }
            1 -> {
                "countday_1_template.json"
            }
            2 -> {
                "countday_2_template.json"
            }
            3 -> {
                "countday_3_template.json"
            }
            4 -> {
                "countday_4_template.json"
            }
            else -> {
                ""
            }
        }

        // A file is opened only if its name appears in the listing, so an absent file yields null
        // rather than an exception from open; a null listing or a null read also ends in null.
        DwApplication.context.assets.list("templates")?.forEach {
            if (it == templateName) {
                val ins = DwApplication.context.assets.open("templates/$it")
                val str = FileUtil.readStr(ins)
                if (str != null) {
                    return JsonUtil.json.fromJson(str, Template::class.java)
                }
            }
        }
        return null
    }

    fun getBaseTemplateCopy(widgetType: Int): Template? {
        val template = getBaseTemplate(widgetType) ?: return null
        return TemplateHelper.copyTemplate(template)
    }

    /**
     * 获取基础应用的模板
     */
    fun getBaseApplyTemplate(templateType: Int): Template? {
        // The copy is retyped as 122 whatever templateType was passed in; a null copy passes
        // through unchanged.
        val template = getBaseTemplateCopy(templateType)
        template?.templateType = 122
        template?.baseWidget = true

        return template
    }

    /**
     * 获取一张新的空白便签模板，作为笔记类小组件的基本模板
     */
    fun getNoteTemplate(): Template? {
        val template = getBaseTemplateCopy(105)
        template?.templateType = 105
        template?.baseWidget = true
        return template
    }

    /**
     * 创建一张壁纸更换按钮模板
     */
    fun getWallpaperBtnTemplate(): Template {
        val template = TemplateHelper.getNewTemplate(1, 1)
        template.apply {
            templateType = 115
            baseWidget = true

            val updateButton = Image(
                type = 203,
                imagePath = null,
                imageResId = R.drawable.ic_update,
                4
            ).apply {
                // The id is the current time in milliseconds, so two buttons made within the same
                // millisecond share an id.
                id = System.currentTimeMillis()
                val size = TemplateManager.getSize(1, 1)
                // square icon: both sides take the width
                width = size[0]
                height = size[0]
                actionClick = ActionClick(
                    actionType = "update_wallpaper_service"
                )
            }
            elementList.add(updateButton)
            // freeWidget receives the template's element list after the button has been added to
            // it.
            freeWidget.elementList = elementList
        }
        return template
    }

}
