/*
 * Keeps note templates as JSON files in the template directory, one file per template, named after
 * its id. Templates are read, written, created and copied here. Widgets are linked to template
 * paths through PathMapUtil. A per-widget preference flag decides whether unbinding a widget also
 * deletes its template file. Fixed-id files in the same directory hold the calendar, class-table
 * and time-node base templates.
 */
package com.fenverix.desktopnote.template

import android.content.SharedPreferences
import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.desktopnote.template.model.TemplateInfo
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.template.model.ElementInfo
import com.fenverix.libmodel.template.model.FreeItem
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Template
import java.io.File

/**
 * 模板管理类
 */
object TemplateHelper {

    private const val TAG = "TemplateHelper"
    const val CalendarId = "base_calendar_dw"
    const val ClassTableId = "base_class_table_dw"
    const val TimeNodeId = "bas_time_node_dw"

    fun loadAllTemplate(): List<Template>? {
        // A null template directory yields null rather than an empty list, so callers can tell an
        // unavailable directory from one with no templates.
        val templateDir = FileUtil.TEMPLATE_DIR_PATH ?: return null
        val list = mutableListOf<Template>()
        File(templateDir).listFiles()?.forEach { file ->
            val template = parseTemplate(file.path) ?: return@forEach
            list.add(template)
        }
        return list
    }

    fun parseTemplate(path: String): Template? {
        return try {
            // Any exception from reading or JSON parsing is caught, and the method returns null
            // instead.
            val jsonStr = FileUtil.readStr(path)?.trim() ?: return null
            JsonUtil.json.fromJson(jsonStr, Template::class.java)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Returns the parsed template with "success", or null with a reason that says which step
     * failed.
     */
    fun parseTemplateByWidgetId(appWidgetId: Int): Pair<Template?, String> {
        val templatePath = getPathByWidgetId(appWidgetId)
            ?: return Pair(null, "getPathByWidgetId fail ")
        return Pair(
            parseTemplate(templatePath) ?: return Pair(
                null,
                "read template file fail: " + templatePath.length
            ), "success"
        )
    }

    /**
     * Overwrites any existing file for the same templateId. It returns the path the template was
     * written to.
     */
    fun saveTemplate(template: Template): String {
        val dir = File(FileUtil.TEMPLATE_DIR_PATH)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val targetPath = getPathByTemplateId(template.templateId)
        // The stored path is reset from the id before serializing, so the JSON's path field always
        // matches its file location.
        template.path = targetPath
        val json = JsonUtil.toJson(template)
        FileUtil.writeStr(json, targetPath)
        return targetPath
    }

    fun addTemplate(): String {
        val template = getNewTemplate()
        return saveTemplate(template)
    }

    /**
     * Builds a template in memory only; nothing is written until saveTemplate is called.
     */
    fun getNewTemplate(
        column: Int = 4,
        row: Int = 2
    ): Template {
        // The id, createTime and the background element id each read the clock separately, so they
        // may differ by a millisecond.
        val id = "${System.currentTimeMillis()}_template"
        val templatePath = getPathByTemplateId(id)
        val templateName = TimeUtil.getDataByMs(System.currentTimeMillis(), "yyyy-MM-dd")
        val cTime = System.currentTimeMillis()
        return Template(
            id, templateName, 122, "1.6.0", _column = column, _row = row,
            path = templatePath, createTime = cTime, isBaseWidget = false, freeWidget = FreeItem(
                mutableListOf(
                    ElementInfo(
                        303, Rect("#002196F3").apply {
                            // Passing column and row explicitly keeps TemplateManager's defaults,
                            // which come from its currentTemplate, out of the size calculation.
                            val size = TemplateManager.getSize(column, row)
                            width = size[0]
                            height = size[1]
                            this.id = System.currentTimeMillis()
                        }
                    )
                )
            )
        )
    }

    /**
     * Builds summaries for listing, with the same skip-on-failure and null-directory rules as
     * loadAllTemplate.
     */
    fun loadTemplateInfo(): List<TemplateInfo>? {
        val templateDir = FileUtil.TEMPLATE_DIR_PATH ?: return null
        val list = mutableListOf<TemplateInfo>()
        File(templateDir).listFiles()?.forEach { file ->
            val template = parseTemplate(file.path) ?: return@forEach
            list.add(
                TemplateInfo(
                    template.templateId,
                    template.templateName,
                    file.path, template.updateTime,
                    template.cover, template.isBaseWidget
                )
            )
        }
        return list
    }

    fun copyTemplate(path: String) {
        // Returns without writing anything if the source file cannot be parsed.
        val oldTemplate = parseTemplate(path) ?: return
        val newTemplate = copyTemplate(oldTemplate)
        saveTemplate(newTemplate)
    }

    /**
     * Gives a template a fresh id by editing its serialized JSON text. Every occurrence of the old
     * path and then the old id is replaced anywhere in the text, not only in the id and path
     * fields. The old path contains the old id, so it is replaced first as a whole. For example
     * ".../A_template.json" becomes ".../B_template.json", and any remaining "A_template" then
     * becomes "B_template".
     */
    fun copyTemplate(template: Template): Template {
        val templateId = buildTemplateId()
        val newTemplatePath = getPathByTemplateId(templateId)
        var templateStr = JsonUtil.toJson(template)
        templateStr = templateStr.replace(template.path, newTemplatePath)
            .replace(template.templateId, templateId)
        val newTemplate = JsonUtil.json.fromJson(templateStr, Template::class.java)
        return newTemplate
    }

    fun buildImagePath(imageKey: String): String {
        return FileUtil.IMAGE_DIR_PATH + "/" + imageKey + ".png"
    }

    fun getNewImagePath(): String {
        return buildImagePath("img_${System.currentTimeMillis()}")
    }

    /**
     * Ids are distinct only when calls fall in different milliseconds. Two copies made within the
     * same millisecond get the same id and therefore the same file.
     */
    fun buildTemplateId(): String {
        return "${System.currentTimeMillis()}_template"
    }

    private fun getPathByTemplateId(templateId: String): String {
        return FileUtil.TEMPLATE_DIR_PATH + "/$templateId.json"
    }

    /*********************************widgetId绑定模板***************************************************/
    fun loadEditNote(): MutableList<Template>? {
        val templateDir = FileUtil.TEMPLATE_DIR_PATH ?: return null
        val list = mutableListOf<Template>()
        File(templateDir).listFiles()?.forEach { file ->
            val template = parseTemplate(file.path) ?: return@forEach
            // Only templates whose templateType equals 105 are kept.
            if (template.templateType == 105) {
                list.add(template)
            }
        }
        return list
    }

    fun getPathByWidgetId(appWidgetId: Int): String? {
        return PathMapUtil.getTemplatePath(appWidgetId)
    }

    fun getAppwidgetIdByPath(path: String): Int? {
        return PathMapUtil.getAppwidgetIdByPath(path)
    }

    private fun getNeedDeleteTemplate(appWidgetId: Int): Boolean {
        return PrefUtil.pref.getBoolean("needDeleteTemplate_$appWidgetId", false)
    }

    //标记解绑appWidgetId时删除其对应的模板文件
    fun setNeedDeleteTemplate(appWidgetId: Int) {
        PrefUtil.putBoolean("needDeleteTemplate_$appWidgetId", true)
    }

    fun getTemplateBindWidgetCount(path: String): Int {
        return PathMapUtil.getTemplateCount(path)
    }

    /**
     * The path is looked up before the mapping is removed, because the lookup fails once the
     * mapping is gone. With no mapping, the method returns early and the delete flag is left in
     * place.
     */
    fun unbindWidgetIdToTemplatePath(appWidgetId: Int) {
        val path = getPathByWidgetId(appWidgetId) ?: return
        PathMapUtil.removeTemplate(appWidgetId)
        // The file is deleted only if setNeedDeleteTemplate was called for this widget id. The
        // flag is then cleared either way.
        if (getNeedDeleteTemplate(appWidgetId)) {
            FileUtil.deleteFile(path)
        }
        val editor: SharedPreferences.Editor = PrefUtil.editor
        editor.remove("needDeleteTemplate_$appWidgetId")
        editor.apply()
    }

    fun attachWidgetIdToTemplatePath(appWidgetId: Int, path: String) {
        PathMapUtil.attachTemplate(appWidgetId, path)
    }
//    /*********************************基础组件***************************************************/

    private val templateDir get() = FileUtil.TEMPLATE_DIR_PATH
    /**
     * These getters recompute the path from TEMPLATE_DIR_PATH on each access instead of caching
     * it.
     */
    private val templateCalendarPath get() = "$templateDir/$CalendarId.json"
    private val templateClassTablePath get() = "$templateDir/$ClassTableId.json"

    fun getCalendar(): Template? {
        return parseTemplate(templateCalendarPath)
    }

    fun getCalendarPath(): String {
        return templateCalendarPath
    }

    fun getClassTable(): Template? {
        return parseTemplate(templateClassTablePath)
    }

    fun getClassTablePath(): String {
        return templateClassTablePath
    }

    fun getTimeNode(): Template? {
        return parseTemplate("$templateDir/$TimeNodeId.json")
    }
}
