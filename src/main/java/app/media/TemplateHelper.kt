/*
 * Creates, copies, saves, loads and scans card templates kept as JSON files in the template
 * directory. createTemplate builds a template in memory and saveTemplate writes it to a file named
 * from its templateId, setting savePath on the object as it does so. readTemplateJson,
 * loadTemplate and parseTemplate read files back and yield null for files that cannot be read or
 * parsed. Widget metadata removals go through runOnIOThread. The collect methods walk a template's
 * elements and map resource paths or font names to type codes.
 */
package app.media

import android.graphics.Bitmap
import app.card.model.ElementInfo
import app.card.model.ExtraInfo
import app.card.model.FreeItem
import app.card.model.Image
import app.card.model.Rect2
import app.card.model.Template
import app.card.model.TextElement
import app.helper.FileUtil
import app.helper.GsonUtil
import app.helper.logDebug
import app.repository.WidgetInfoRepository
import app.typeface.TypefaceHelper
import app.widget2.WidgetHelper
import album.store.AlbumStore
import datetime.DateUtils
import deeplink.DeepLinkUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import template.TemplateInfo

object TemplateHelper {

    fun createTemplate(
        column: Int = 4,
        row : Int = 2
    ): Template {
        // The name and file path both come from the current millisecond, so two templates created
        // within the same millisecond share a name, and saving the second overwrites the first.
        val templateName = createTemplateName()
        val savePath = getTemplateFilePath(templateName)
        val date = DateUtils.format2(System.currentTimeMillis(), "yyyy-MM-dd")
        val createTime = System.currentTimeMillis()
        val rect2 = Rect2(listOf("#002196F3"))
        // The size is requested with row before column, and its width and height become the size
        // of the single background rect.
        val widgetSize = WidgetHelper.instance.cellsToSizeF(row, column)
        rect2.width = widgetSize.width
        rect2.height = widgetSize.height
        // The element id is also taken from the clock, not from a counter.
        rect2.elementId = System.currentTimeMillis()
        // 303: rect element type
        val freeWidget = FreeItem(mutableListOf(ElementInfo(303, rect2)))
        // The type 122 is the value loadTemplateInfos filters on, so templates made here show up
        // in that list; templateName holds the date as yyyy-MM-dd, not the id.
        val template = Template(
            templateId = templateName,
            templateName = date,
            templateType = 122,
            templateVersion = "2.0.0",
            cover = "",
            column=column,
            row = row,
            isBaseWidget = false,
            createTime = createTime,
            savePath = savePath,
            extraWidget = Any(),
            extraParamInfo = ExtraInfo(),
            freeWidget = freeWidget
        )
        return template
    }

    /**
     * Returns the path that saveTemplate wrote.
     */
    fun createDefaultTemplateFile() = saveTemplate(createTemplate())

    fun getImagePath(imageKey: String): String {
        return "${FileUtil.instance.getImageDir()}/$imageKey.png"
    }

    fun createImagePath(): String {
        return getImagePath("img_${System.currentTimeMillis()}")
    }

    fun getTemplateFilePath(name: String) = "${FileUtil.instance.getTemplateDir()}/$name.json"

    fun createTemplateName(): String {
        return "${System.currentTimeMillis()}_template"
    }

    /**
     * Does nothing when the source file is missing or fails to parse.
     */
    fun duplicateTemplateFile(path: String) {
        loadTemplate(path)?.let {
            val newTemplate = cloneTemplateWithNewId(it)
            saveTemplate(newTemplate)
        }
    }

    /**
     * The copy is made through JSON text: the template is serialized, every occurrence of the old
     * save path and then of the old id is replaced anywhere in the text, and the text is parsed
     * back into a separate object. The copy is not written to disk here.
     */
    fun cloneTemplateWithNewId(template: Template): Template {
        val newName = createTemplateName()
        val newPath = getTemplateFilePath(newName)
        var jsonString: String = GsonUtil.instance.toJson(template)
        val oldTemplateId: String = template.templateId
        val oldSavePath: String = template.savePath
        jsonString = jsonString.replace(oldSavePath, newPath)
        jsonString = jsonString.replace(oldTemplateId, newName)
        return GsonUtil.instance.getGson().fromJson(jsonString, Template::class.java)
    }

    /**
     * 删除文件和数据
     */
    fun deleteTemplate(widgetId: Int) {
        // Removes the repository record first and then the file at its path; an unknown id does
        // nothing.
        runOnIOThread {
            val widget = WidgetInfoRepository.getWidget(widgetId)
            if (widget != null) {
                WidgetInfoRepository.deleteWidget(widget)
                FileUtil.instance.deleteByPath(widget.path)
            }
        }
    }

    /**
     * 解除绑定
     */
    fun unbindWidget(appWidgetId: Int) {
        runOnIOThread {
            WidgetInfoRepository.setBind(appWidgetId, false)
        }
    }

    /**
     * 仅删除元数据
     */
    fun deleteWidget(widgetId: Int) {
        runOnIOThread {
            val widget = WidgetInfoRepository.getWidget(widgetId)
            if (widget != null) {
                WidgetInfoRepository.deleteWidget(widget)
            }
        }
    }

    /**
     * On a thread named main the block is launched on the IO dispatcher and this call returns at
     * once, so the work finishes later. On any other thread the caller blocks until the block
     * completes.
     */
    fun runOnIOThread(block: suspend () -> Unit) {
        if (listOf("main", "Main", "MAIN").contains(Thread.currentThread().name)) {
            CoroutineScope(Dispatchers.IO).launch {
                block()
            }
        } else {
            runBlocking {
                block()
            }
        }
    }

    /**
     * The file path depends only on templateId, so saving the same template again overwrites its
     * file. The directory is created on first use.
     */
    fun saveTemplate(template: Template): String {
        val folder = File(FileUtil.instance.getTemplateDir())
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val newPath = getTemplateFilePath(template.templateId)
        template.savePath = newPath
        val jsonString: String = GsonUtil.instance.toJson(template)
        FileUtil.instance.writeStringToFile(jsonString, newPath)
        return newPath
    }

    /**
     * 保存封面
     */
    fun saveTemplatePreview(bitmap: Bitmap, template: Template) {
        // Only the in-memory template gets the new cover path; the template must be saved again
        // for the cover to persist.
        val path = "${FileUtil.instance.getTemplateCoverDir()}/${template.templateId}.png"
        FileUtil.instance.saveBitmap(path, bitmap)
        template.cover = path
    }

    /**
     * 加载所有模板
     */
    fun loadAllTemplates(): List<Template>? {
        val templates = mutableListOf<Template>()
        // Returns null when there is no template directory; files that fail to load are skipped
        // rather than failing the whole list.
        val dir = File(FileUtil.instance.getTemplateDir() ?: return null)
        dir.listFiles()?.forEach {
            val template = loadTemplate(it.path)
            if (template != null) {
                templates.add(template)
            }
        }
        return templates
    }

    fun loadTemplateInfos(): List<TemplateInfo>? {
        val templates = mutableListOf<TemplateInfo>()
        val dir = File(FileUtil.instance.getTemplateDir() ?: return null)
        dir.listFiles()?.forEach {
            val template = loadTemplate(it.path)
            // Only templates of type 122 are listed, and the result is ordered with the newest
            // createTime first.
            if (template != null && template.templateType == 122) {
                templates.add(
                    TemplateInfo(
                        id = template.templateId,
                        name = template.templateName,
                        path = it.path,
                        updateTime = template.createTime,
                        cover = template.cover,
                        widgetClass = WidgetHelper.instance.getProviderClass(template.row, template.column),
                    )
                )
            }
        }
        return templates.sortedByDescending { it.updateTime }
    }

    fun readTemplateJson(path: String): String? {
        val text = FileUtil.instance.readFileAsString(path)
        // Surrounding whitespace is trimmed; a failed read gives null.
        return text?.trim() ?: return null
    }

    fun loadTemplate(path: String): Template? {
        // Any exception from reading or parsing is logged and turned into null.
        try {
            val text = readTemplateJson(path)
            return if (text != null) {
                parseTemplate(text)
            } else {
                null
            }
        } catch (e: Exception) {
            logDebug("parse file fail, mag:${e.message}", "TemplateHelper")
            return null
        }
    }

    fun parseTemplate(jsonStr: String): Template {
        return GsonUtil.instance.getGson().fromJson(jsonStr, Template::class.java)
    }

    fun collectResourcePaths(template: Template): Map<String, Int> {
        val res = mutableMapOf<String, Int>()
        // A path seen more than once keeps the code written last. For example, an image whose path
        // is also in its album's path list ends up as 5001, not 5000.
        template.elements.forEach {
            if (it is Image) {
                // resource type codes: 5000 image, 5005 album, 5001 album image, 5004 music
                res[it.path] = 5000
                if (it.albumId.isNotEmpty()) {
                    res[AlbumStore.getAlbumPath(it.albumId)] = 5005
                    val album = AlbumStore.loadAlbum(it.albumId)
                    album?.pathList?.forEach { p ->
                        res[p] = 5001
                    }
                }
                // From the deep link's parameters, only the value under key_music_path is
                // collected.
                val target = DeepLinkUtil.instance.parseDeepLink(it.actionClick.deeplink)
                target.second.forEach { entry ->
                    val key = entry.key
                    val value = entry.value
                    if (key == "key_music_path") {
                        res[value] = 5004
                    }
                }
            }
        }
        return res
    }

    /**
     * The keys are font names, not file paths. The default face is skipped, and only fonts whose
     * file does not exist are returned.
     */
    fun collectMissingFontPaths(template: Template): Map<String, Int> {
        val paths = mutableMapOf<String, Int>()
        template.elements.forEach {
            if (it is TextElement) {
                val fontName = it.typeFace
                if (fontName != "type_face_default") {
                    val file = TypefaceHelper.fontFile(fontName)
                    if (!file.exists()) {
                        // 5002: font resource
                        paths[fontName] = 5002
                    }
                }
            }
        }
        return paths
    }

    suspend fun collectResources(template: Template): Map<String, Int> {
        val allRes = mutableMapOf<String, Int>()
        allRes += collectResourcePaths(template)
        // Font entries are added after the resource paths, so a key present in both maps keeps the
        // font code 5002.
        allRes += collectMissingFontPaths(template)
        return allRes
    }

}
