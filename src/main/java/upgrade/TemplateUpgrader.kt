/*
 * Migrates stored widget templates and seeds default data at startup. upgrade() creates
 * directories, imports widget records from path_map.json into WidgetInfoRepository, fills an empty
 * quote or festival store through the LaunchViewModel, then runs upgradeTemplate(). For types 101,
 * 104, 105 and 119, that step builds a replacement from a bundled JSON asset and points every
 * widget record sharing the old save path at it. Types 101, 104 and 105 also copy the old
 * parameter values across by position. Every other template keeps its data, gets keys for its
 * type-410 params, and is saved again.
 */
package upgrade

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.card.model.ElementBase
import app.card.model.Image
import app.card.model.Rect2
import app.card.model.TextElement
import app.card.model.Template
import app.data.model.WidgetInfo
import app.helper.FileUtil
import app.helper.GsonUtil
import app.helper.logInfo
import app.media.TemplateHelper
import app.repository.OneWordsRepository
import app.repository.WidgetInfoRepository
import festival.FestivalRepository
import com.fenverix.common.app.DwApplication
import com.fenverix.liblaunch.LaunchViewModel
import org.json.JSONObject
import java.io.File

/**
 * Holds only the LaunchViewModel, which upgrade() uses for directory creation and default data
 * seeding; all other state lives in repositories and files.
 */
class TemplateUpgrader(private val launchViewModel: LaunchViewModel) {

    /**
     * Reads the asset "<name>.json" as text, parses it with Gson and returns a copy with new ids
     * from TemplateHelper, so each call yields a distinct template; null or empty text gives null,
     * which callers treat as a reason to skip that template.
     */
    private fun loadTemplate(name: String): Template? {
        val assetManager: AssetManager = DwApplication.context.assets
        val inputStream = assetManager.open("$name.json")
        val templateStr = FileUtil.instance.readStreamAsString(inputStream)

        when {
            templateStr.isNullOrEmpty() -> {
                logInfo("null", "dev_test")
                return null
            }
        }

        // Parse JSON to Template
        val widgetTemplate: Template =
            GsonUtil.instance.getGson().fromJson(templateStr, Template::class.java)

        return TemplateHelper.cloneTemplateWithNewId(widgetTemplate)
    }

    /**
     * Linear scan returning the first element whose elementId matches, or null when none does or
     * the list is empty.
     */
    private fun findElementById(
        elementList: List<ElementBase>,
        elementId: Long
    ): ElementBase? {
        var elementBase: ElementBase? = null
        for (element in elementList) {
            if (element.elementId == elementId) {
                elementBase = element
                break
            }
        }
        return elementBase
    }

    /**
     * Writes the drawable to the image path for name only when no file exists there yet, so an
     * image saved by an earlier run is kept.
     */
    private fun saveDefaultBitmap(
        resId: Int,
        name: String
    ) {
        val imagePath: String = TemplateHelper.getImagePath(name)
        if (File(imagePath).exists()) {
            return
        }
        val bitmap: Bitmap = BitmapFactory.decodeResource(DwApplication.context.resources, resId)
        FileUtil.instance.saveBitmap(imagePath, bitmap)
    }

    /**
     * Each widget whose stored path equals path gets its own saved copy of widgetTemplate, and its
     * record is rewritten to the new save path; with no matching widgets nothing is saved.
     */
    private suspend fun saveNewTemplate(path: String, widgetTemplate: Template) {
        FileUtil.instance.ensureDirectory(path)
        val widgetInfoList = WidgetInfoRepository.getWidgetsByPath(path)

        // 更新每个记录
        for (widgetInfo in widgetInfoList) {
            val savePath = TemplateHelper.saveTemplate(widgetTemplate)
            widgetInfo.path = savePath
            WidgetInfoRepository.saveWidget(widgetInfo)
        }
    }

    /**
     * Path-map records are inserted before upgradeTemplate runs, so saveNewTemplate can find those
     * widgets by path.
     */
    suspend fun upgrade() {
        launchViewModel.createDirectories()
        loadPathMap()
        //初始化默认数据
        val quoteList = OneWordsRepository.getAll()
        if (quoteList.isEmpty()) {
            launchViewModel.initQuotes()
        }
        val festivals = FestivalRepository.getFestivalData()?.getDays()
        if (festivals.isNullOrEmpty()) {
            launchViewModel.initFestivals()
        }
        upgradeTemplate()
    }

    private suspend fun loadPathMap() {
        // A missing file returns early without touching the repository; keys must be numeric
        // strings, since toInt() throws otherwise.
        val storagePath = FileUtil.instance.getWidgetDataDir() + "/path_map.json"
        val hashMap = HashMap<Int, String>()
        val file = File(storagePath)
        if (file.exists()) {
            val filePath: String = file.getPath()
            val jsonString = FileUtil.instance.readFileAsString(filePath)
            if (!jsonString.isNullOrEmpty()) {
                // Parse JSON string to JSONObject
                val jsonObject = JSONObject(jsonString)

                // Convert JSONObject to HashMap<Int, String>
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.getString(key)
                    hashMap[key.toInt()] = value
                }
            }
        } else {
            return
        }
        // Each entry becomes a bound WidgetInfo with zero width and height, e.g. {"7":"/a/t"}
        // gives id 7 and path "/a/t".
        val widgetInfoList = ArrayList<WidgetInfo>(hashMap.size)
        for ((key, value) in hashMap) {
            widgetInfoList.add(
                WidgetInfo(
                    id = key,
                    path = value,
                    width = 0,
                    height = 0,
                    isBind = true
                )
            )
        }

        WidgetInfoRepository.insertWidgetList(widgetInfoList)
    }

    private suspend fun upgradeTemplate() {
        // A null list ends the upgrade; matched types end with continue, while the fallback branch
        // resaves the template in place.
        val widgetTemplateList = TemplateHelper.loadAllTemplates() ?: return
        for (originTemplate in widgetTemplateList) {
            when (originTemplate.templateType) {
                101 -> {
                    val oldParams = originTemplate.extraParamInfo.extraParamList
                    // More than three old params selects the "calendar" asset and first ensures
                    // the "today" image exists; otherwise "calendar_lr" is used.
                    val file = if (oldParams.size > 3) {
                        saveDefaultBitmap(
                            com.fenverix.widget063.R.drawable.calendar_00,
                            "today"
                        )
                        "calendar"
                    } else {
                        "calendar_lr"
                    }

                    val curTemplate = loadTemplate(file) ?: continue

                    val newParams = curTemplate.extraParamInfo.extraParamList
                    // Params are matched by position, so the old list must have at least as many
                    // entries as the new one.
                    newParams.forEachIndexed { index, newParam ->
                        newParam.valueStr = oldParams[index].valueStr
                        // This param's old value is rescaled from 0..255 to 0..100 and its range
                        // string set to "0,100"; e.g. 128 gives 128/255*100 = 50.19, truncated to
                        // 50.
                        if (newParam.name == "卡片透明度") {
                            newParam.valueInt =
                                (oldParams[index].valueInt / 255f * 100).toInt()
                            
                            newParam.valueStr = "0,100"
                        } else {
                            newParam.valueInt = oldParams[index].valueInt
                        }
                    }
                    curTemplate.extraParamInfo.extraParamList = newParams
                    saveNewTemplate(originTemplate.savePath, curTemplate)
                    logInfo("升级日历", "dev_test")
                    continue
                }
                119 -> {
                    // No old values are carried over for this type; the fresh asset is saved as is
                    // for the matching widgets.
                    val curTemplate = loadTemplate("time_node_2x2") ?: continue
                    saveNewTemplate(originTemplate.savePath, curTemplate)
                    continue
                }
                104 -> {
                    val oldParams = originTemplate.extraParamInfo.extraParamList

                    val curTemplate = loadTemplate("class_table") ?: continue

                    val newParams = curTemplate.extraParamInfo.extraParamList
                    newParams.forEachIndexed { index, newParam ->
                        newParam.valueStr = oldParams[index].valueStr
                        // The background param is reset to 100 with range "0,100" instead of
                        // copying the old value.
                        if (newParam.name == "背景透明度") {
                            newParam.valueInt = 100
                            newParam.valueStr = "0,100"
                        } else {
                            newParam.valueInt = oldParams[index].valueInt
                        }
                    }
                    curTemplate.extraParamInfo.extraParamList = newParams
                    saveNewTemplate(originTemplate.savePath, curTemplate)
                    logInfo("升级Class", "dev_test")
                    continue
                }
                105 -> {
                    val oldParams = originTemplate.extraParamInfo.extraParamList
                    val curTemplate = loadTemplate("notes") ?: continue

                    val newParams = curTemplate.extraParamInfo.extraParamList
                    newParams.forEachIndexed { index, newParam ->
                        newParam.valueStr = oldParams[index].valueStr
                        newParam.valueInt = oldParams[index].valueInt
                    }
                    curTemplate.extraParamInfo.extraParamList = newParams
                    // onEach changes the elements in place; each new TextElement with textType 1
                    // takes the content of the first such element in the old template, or an empty
                    // string when there is none.
                    curTemplate.elements = curTemplate.elements.onEach {
                        if (it is TextElement) {
                            if (it.textType == 1) {
                                val oldText =
                                    originTemplate.elements.find {
                                        it is TextElement && it.textType == 1
                                    } as? TextElement
                                it.content = oldText?.content ?: ""
                            }
                        }
                    }
                    saveNewTemplate(originTemplate.savePath, curTemplate)
                    logInfo("升级notes", "dev_test")
                    continue
                }
                else -> {
                    // Params of type 410 get their key from the kind of element they are bound to
                    val elements = originTemplate.elements
                    val extraParams = originTemplate.extraParamInfo.getAllParamList()
                    for (param in extraParams) {
                        // The first bound element id decides the key: an Image gives "corner", a
                        // Rect2 gives "alpha", and any other element or no match leaves the key
                        // unchanged.
                        if (param.type == 410) {
                            val elementId = param.elementIds.firstOrNull()
                            if (elementId != null) {
                                val correspondingElement = findElementById(elements, elementId)
                                if (correspondingElement is Image) {
                                    param.key = "corner"
                                } else if (correspondingElement is Rect2) {
                                    param.key = "alpha"
                                }
                            }
                        }
                    }
                    // The whole list from getAllParamList is written back as extraParamList, with
                    // the updated keys.
                    originTemplate.extraParamInfo.extraParamList = extraParams
                    // Base widgets are retyped to 129 before saving.
                    if (originTemplate.isBaseWidget) {
                        originTemplate.templateType = 129
                    }
                    // Unlike the other branches, this saves the template itself and leaves widget
                    // records untouched.
                    TemplateHelper.saveTemplate(originTemplate)
                }
            }
        }
    }
}
