package com.fenverix.liblaunch.upgrade

import android.net.Uri
import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.album.util.AlbumHelper
import com.fenverix.desktopnote.template.BaseTemplateFactory
import com.fenverix.desktopnote.template.PathMapUtil
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.AlbumData
import com.fenverix.libmodel.template.model.CountDayInfo
import com.fenverix.libmodel.template.model.ExtraInfo
import com.fenverix.libmodel.template.model.Image
import com.fenverix.libmodel.template.model.Rect
import com.fenverix.libmodel.template.model.Template
import com.fenverix.libmodel.template.model.Text
import com.fenverix.libmodel.template.model.TimeNode
import com.fenverix.libmodel.template.model.TimeNodeInfo
import org.json.JSONException
import java.io.File

/**
 * 适配100600版本
 */
class UpgradeTo100600 {

    private val TAG = "UpgradeTo100600"
    /**
     * Lazy, so the factory is built only when a template conversion first asks for a base
     * template.
     */
    private val baseTemplateFactory by lazy { BaseTemplateFactory() }


    /**
     * moveSdFile runs first so the later steps work on files already copied and path strings
     * already rewritten.
     */
    @Throws(JSONException::class)
    fun upgrade() {
        moveSdFile()
        upgradeTemplate()
        updateAlbum()
    }

    /**
     * 将相册中 content:// 形式的路径改为手机存储路径
     */
    private fun updateAlbum() {
        // One runCatching wraps the whole loop, so an exception on one album silently skips it and
        // every album after it.
        runCatching {
            var album: AlbumData
            for (i in AlbumHelper.loadAllAlbum()) {
                album = i
                val indexMap = mutableMapOf<Int, String>()
                var index = 0
                album.pathList.forEach {
                    if (it.startsWith("content://")) {
                        val uri = Uri.parse(it)
                        val path = FileUtil.getPathFromUri(uri)

                        indexMap[index] = path
                    }
                    index++
                }
                indexMap.forEach { index, value ->
                    album.pathList[index] = value
                }
                // Each loaded album is saved again, even when none of its paths changed.
                AlbumHelper.saveAlbum(album)
            }
        }
    }

    private fun upgradeTemplate() {
        upgradeTimeNode()
        // Template types other than the seven listed are left untouched; a null result from
        // loadAllTemplate skips the loop.
        TemplateHelper.loadAllTemplate()?.forEach {
            when (it.templateType) {
                102 -> updateCountDay(it)
                105 -> upgradeNote(it)
                106 -> upgradeOneWord(it)
                114 -> upgradeOneImage(it)
                121 -> upgradePoetry(it)
                112 -> upgradeAlbum(it)
                122 -> upgradeFree(it)
            }
        }
    }

    /**
     * The old extraWidget is round-tripped through JSON to read it as CountDayInfo, and its
     * layoutType picks both the base template and which parameter slots are filled.
     */
    private fun updateCountDay(template: Template) {
        //0、计数日
        val countDayInfo = JsonUtil.json.fromJson(
            JsonUtil.toJson(template.extraWidget),
            CountDayInfo::class.java
        )

        val template2 = baseTemplateFactory.getBaseApplyTemplate(countDayInfo.layoutType) ?: return

        val list = template2.extraParamInfo.extraParamList
        when (countDayInfo.layoutType) {
            // Layouts 3 and 4 carry the number color in slot 3 and the background in slot 4, and
            // only layout 3 also has an icon in slot 5; layouts 1 and 2 put the background in slot
            // 3.
            3, 4 -> {
                list[0].setValueInt(countDayInfo.num.numType)
                list[1].setValueStr(countDayInfo.name)
                list[2].setValueStr(countDayInfo.num.end.toString())
                list[3].setValueStr(countDayInfo.num.color)
                list[4].setValueStr(countDayInfo.backgroundColor)
                if (countDayInfo.layoutType == 3) {
                    list[5].setValueStr(countDayInfo.iconPath)
                }
            }
            1, 2 -> {
                list[0].setValueInt(countDayInfo.num.numType)
                list[1].setValueStr(countDayInfo.name)
                list[2].setValueStr(countDayInfo.num.end.toString())
                list[3].setValueStr(countDayInfo.backgroundColor)
            }
        }
        // A layoutType outside 1 to 4 still gets a base template saved, with its default
        // parameters.
        template2.extraParamInfo = ExtraInfo(list)
        saveNewTemplate(template, template2)
    }

    /**
     * Rescales element geometry from the old computed widget size to the current one and saves the
     * template in place. For example, scaleW = 2 moves x = 10 to 20 and doubles the width.
     */
    private fun upgradeFree(template: Template) {
        template.templateVersion = "1.6.0"
        val newW_H = WidgetHelper.getWidgetWidthHeight(template.row, template.column)
        val oldW_H = getSize(template.row, template.column)
        val scaleW = newW_H.first / oldW_H[0]
        val scaleH = newW_H.second / oldW_H[1]
        val list = template.elementList
        list.forEach {
            it.x *= scaleW
            it.y *= scaleH
            it.width *= scaleW
            it.height *= scaleH
        }
        // The free widget is pointed at the scaled list so both element lists agree.
        template.freeWidget.elementList = list
        TemplateHelper.saveTemplate(template)
    }

    /**
     * Rebuilds the old widget size in dp. Each column is a quarter of the screen width minus 40
     * and three gaps, and gaps sit between cells. For example, a 360 dp screen with an 8 dp gap
     * gives (360 − 40 − 24) / 4 = 74 per column, so 2 columns are 156; 2 rows with a 16 dp gap are
     * 216.
     */
    private fun getSize(row: Int, column: Int): FloatArray {
        val horGap = if (SystemInfoHelper.isXiaomiSystem()) 16 else 8//dp
        val verGap = if (SystemInfoHelper.isXiaomiSystem()) 0 else 16//dp
        val w = ((px2dp(SizeUtil.displayWidth) - 40 - horGap * 3) / 4f * column) + (horGap * (column - 1))
        val h = (100f * row) + (verGap * (row - 1))
        return floatArrayOf(w, h)
    }

    private fun px2dp(px: Int): Float {
        val displayMetrics = DwApplication.context.resources.displayMetrics
        val scale = displayMetrics.density
        var scaleW = scale
        // A screen 1080 pixels wide always divides by 2.75 instead of the reported density, so
        // 1080 px becomes about 392.7 dp.
        if (displayMetrics.widthPixels == 1080) {
            scaleW = 2.75f
        }
        return px / scaleW
    }

    /**
     * Album templates keep their content and only get the new version number.
     */
    private fun upgradeAlbum(template: Template) {
        template.templateVersion = "1.6.0"
        TemplateHelper.saveTemplate(template)
    }

    private fun upgradePoetry(template: Template) {
        //1、诗词名篇
        val template2 = baseTemplateFactory.getBaseApplyTemplate(121)
                ?: return
        // Poetry is replaced by a fresh base template; none of the old template's values are
        // carried over.
        saveNewTemplate(template, template2)
    }

    private fun upgradeOneWord(template: Template) {
        //2、一句
        val template2 = baseTemplateFactory.getBaseApplyTemplate(106)
                ?: return
        val list = template2.extraParamInfo.extraParamList
        template.elementList.forEach {
            // Only text with textType 11 is copied; if several match, the last one wins, and if
            // none match the base defaults remain.
            if (it is Text && it.textType == 11) {
                list[0].setValueInt(2)
                list[1].setValueStr(it.color)
                list[2].setValueInt(it.size.toInt())
            }
        }
        template2.extraParamInfo = ExtraInfo(list)
        saveNewTemplate(template, template2)
    }

    private fun upgradeOneImage(template: Template) {
        //3、主题图片
        for (e in template.elementList) {
            if (e is Image) {
                // Image sources other than 201 become a type 114 template holding the path and the
                // click action as "name:deeplink"; source 201 becomes a type 117 template with
                // defaults. A null base template ends the whole method.
                if (e.sourceType != 201) {
                    val template2 = baseTemplateFactory.getBaseApplyTemplate(114)
                            ?: return
                    val list = template2.extraParamInfo.extraParamList
                    list[0].setValueStr(e.path)
                    list[1].setValueStr("${e.actionClick.name}:${e.actionClick.deeplink}")
                    template2.extraParamInfo = ExtraInfo(list)
                    saveNewTemplate(template, template2)
                } else {
                    val template2 = baseTemplateFactory.getBaseApplyTemplate(117)
                            ?: return
                    saveNewTemplate(template, template2)
                }
            }
        }
    }

    private fun upgradeNote(template: Template) {
        //4、小黑板
        val template2 = baseTemplateFactory.getNoteTemplate()
                ?: return
        var title = ""
        val list = template2.extraParamInfo.extraParamList
        template.elementList.forEach {
            when (it) {
                is Rect -> {
                    list[0].setValueStr(it.color)
                }
                is Text -> {
                    // The text reading 小黑板 is treated as the fixed header, giving header color and
                    // size, and any other text supplies the body size and the title.
                    if (it.content == "小黑板") {
                        list[1].setValueStr(it.color)
                        list[2].setValueInt(it.size.toInt())
                    } else {
                        list[3].setValueInt(it.size.toInt())
                        title = it.content
                    }
                }
            }
        }
        template2.extraParamInfo = ExtraInfo(list)

        // Every non-header text in the new template receives the old title; if the old template
        // had no body text, it is set to an empty string.
        template2.elementList.forEach {
            if (it is Text && it.content != "小黑板") {
                it.content = title
            }
        }
        template2.freeWidget.elementList = template2.elementList
        saveNewTemplate(template, template2)
    }

    private fun saveNewTemplate(old: Template, newTemplate: Template) {
        // The widget id is looked up while the mapping still points at the old path, before the
        // old file is deleted below.
        val widgetId = TemplateHelper.getAppwidgetIdByPath(old.path)
        val newPath = TemplateHelper.saveTemplate(newTemplate)
        logD("widgetId=$widgetId  newPath=$newPath", TAG)
        if (widgetId != null) {
            PathMapUtil.attachTemplate(widgetId, newPath)
        }

        FileUtil.deleteFile(old.path)
    }

    /**
     * Each old entry keeps only its name and num.end in the new TimeNode list; without a time node
     * template nothing changes.
     */
    private fun upgradeTimeNode() {
        val timeNode = TemplateHelper.getTimeNode() ?: return
        val oldInfo = JsonUtil.json.fromJson(
            JsonUtil.toJson(timeNode.extraWidget),
            OldTimeNodeInfo::class.java
        )
        val newList = mutableListOf<TimeNode>()
        oldInfo.nodeList.forEach {
            newList.add(TimeNode(it.name, it.num.end))
        }
        timeNode.extraWidget = TimeNodeInfo(newList)
        TemplateHelper.saveTemplate(timeNode)
    }

    /**
     * 迁移sd卡文件到内部存储
     */
    @Throws(JSONException::class)
    private fun moveSdFile() {
        val src = File(DwApplication.context.getExternalFilesDir(null)?.path)
        val dir = DwApplication.context.filesDir//内部存储

        // These two files are deleted before the copy, so they never reach internal storage.
        FileUtil.deleteFile(src.path + "/new_template/bas_album_dw.json")
        FileUtil.deleteFile(src.path + "/new_template/base_one_words_dw.json")

        // Copies every top-level file and folder, nested ones included; copied stays true only
        // when every copy succeeds.
        val copied = src.listFiles()?.all {
            // Overwrite is on, so existing internal files are replaced. A copy that throws counts
            // as failed, and because all stops at the first false, the entries after it are not
            // copied.
            runCatching { it.copyRecursively(File(dir, it.name), true) }.getOrDefault(false)
        } ?: true


        // Only the top-level files of the template directory are rewritten, replacing the external
        // storage path prefix with the internal one; unreadable files are skipped.
        File(FileUtil.TEMPLATE_DIR_PATH).listFiles()?.forEach {
            val str = FileUtil.readStr(it.path)
            val newJson = str
                ?.replace(DwApplication.context.getExternalFilesDir(null)!!.path, dir.path)
            if (newJson != null)
                FileUtil.writeStr(newJson, it.path)
        }

        PathMapUtil.upgrade()

        // Deletes the external originals only after every copy succeeded, so a failed copy keeps
        // them.
        if (copied) src.listFiles()?.forEach {
            FileUtil.deleteFile(it)
        }
        // This message is logged whether or not any originals were deleted.
        logD("删除原文件", TAG)
    }
}
