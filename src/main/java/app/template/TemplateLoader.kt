/*
 * Loads the template saved for a widget, then prepares it for rendering by changing its elements
 * in place. loadTemplate reads and parses the JSON file for the widget id, then hands it to
 * processTemplate. processTemplate may refresh dynamic element data and save it, then applies
 * every parameter group. It then centres elements with gravity 1 and, for xy layouts with a widget
 * id, rescales everything to the widget's real size. The ElementAligner pass runs last. Each step
 * writes the same element list back to template.elements, so later steps see the changes made by
 * earlier ones.
 */
package app.template

import android.util.Size
import android.util.SizeF
import app.card.model.ActionClick
import app.card.model.AlbumInfo
import app.card.model.ColumnLayout
import app.card.model.ElementBase
import app.card.model.ExtraParam
import app.card.model.Image
import app.card.model.ListLayout
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.card.model.Rect2
import app.card.model.Template
import app.card.model.TextElement
import app.date.CalcFunctions
import datetime.DateUtils
import deeplink.DeepLinkUtil
import app.helper.ColorUtils
import app.helper.GsonUtil
import app.helper.logInfo
import app.helper.logMessage
import app.listsource.ListDataSource
import provider.CalendarProvider
import app.media.ImageListCodec
import app.media.TemplateHelper
import app.render.ElementAligner
import app.render.ImageBuilder
import app.render.RectBackgroundFactory
import app.render.TextBitmapFactory
import app.repository.CalendarNoteRepository
import app.repository.ClassTableRepository
import app.repository.WidgetInfoRepository
import app.rss.RssLoader
import app.widget2.WidgetHelper
import com.fenverix.desktopnote.widget.builder.UpdateType
import java.io.File

class TemplateLoader() {
    val logTag: String = "TemplateLoader"

    // ──────────────────────────────────────────────────────────────
    // Public API (重要入口函數)
    // ──────────────────────────────────────────────────────────────

    suspend fun loadTemplate(widgetId: Int, disableAutoUpdate: Boolean): Template {
        logInfo("load template from disk", logTag)
        val template = readTemplateFile(widgetId)
        // With disableAutoUpdate, the template is used exactly as stored. Otherwise dynamic data
        // is refreshed and the template is written back to disk before the rest of processing.
        val updateType = if (disableAutoUpdate) UpdateType.NONE else UpdateType.UPDATE_SAVE
        return processTemplate(template, updateType, widgetId)
    }

    fun processTemplate(template: Template, updateType: UpdateType, appWidgetId: Int? = null): Template {
        // Order matters: groups can change widths and gravity before centring. Centred x values
        // are then multiplied by the scale factor. Alignment runs on the final scaled geometry.
        applyUpdateType(template, updateType)
        logInfo("process param", logTag)
        applyGroups(template)
        centerElements(template)
        // A null appWidgetId skips scaling entirely, because the system size is looked up by
        // widget id.
        if (appWidgetId != null && template.freeWidget.isXyLayout) {
            logInfo("adapter xy size", logTag)
            scaleToSystemSize(template, appWidgetId)
        }
        logInfo("process column", logTag)
        processColumns(template)
        logInfo("load template done!", logTag)
        return template
    }

    /** 更新模式處理：更新元素數據，按需保存模板 **/
    fun applyUpdateType(template: Template, updateType: UpdateType) {
        // NONE leaves both the element data and the file untouched.
        if (updateType == UpdateType.NONE) return
        logInfo("update element data", logTag)
        val elements = template.elements
        applyElementAdjustments(elements)
        template.elements = elements
        // Only UPDATE_SAVE persists the refreshed data; any other non-NONE type refreshes in
        // memory only.
        if (updateType == UpdateType.UPDATE_SAVE) {
            TemplateHelper.saveTemplate(template)
        }
    }

    fun scaleToSystemSize(template: Template, appWidgetId: Int) {
        // When the system size cannot be resolved, the template keeps its design-time coordinates.
        val systemSize = WidgetHelper.instance.resolveWidgetSize(appWidgetId) ?: return
        val column = template.column
        // The design size comes from the template's row and column cell counts, so scaling maps
        // cell-based coordinates onto the actual widget pixels.
        val sourceSize = WidgetHelper.instance.cellsToSizeF(template.row, column)
        logInfo("systemSize=[${systemSize}], sourceSize=[${sourceSize}]", logTag)
        val elements = template.elements
        scaleElements(elements, systemSize, sourceSize)
        // The first element is logged as the background size.
        logInfo("bgSize[${elements[0].width}, ${elements[0].height}]", logTag)
        template.elements = elements
    }

    fun applyElementRules(elementList: MutableList<ElementBase>) {
        ElementAligner().alignElements(elementList)
    }

    fun centerElements(template: Template){
        val elements = template.elements
        // With fewer than two elements there is nothing to centre against the first one.
        if (elements.size < 2) return
        // The first element's width is the reference width for centring. For example, a 400-wide
        // first element and a 100-wide element with gravity 1 give x = 150.
        val targetWidth = elements[0].width
        elements.forEach {
            if (it.layoutGravity == 1) {
                it.x = (targetWidth - it.width) / 2f
            }
        }
        template.elements = elements
    }

    /**
     * 按比例縮放所有元素，保持 X、Y 的相對位置與元素寬高一致。
     */
    fun scaleElements(elementList: List<ElementBase>, targetSize: Size, sourceSize: SizeF) {
        // Axes scale independently, so the aspect ratio is not kept. For example, a 800x400 target
        // over a 400x200 source gives factors 2 and 2, and a 300x400 target gives 0.75 and 2.
        val widthScale = targetSize.width / sourceSize.width
        val heightScale = targetSize.height / sourceSize.height
        elementList.forEach {
            // Non-xy children inside a layout keep their y and height, because the container
            // arranges them vertically. x and width are still scaled.
            val ignoreY = it.includeLayout && !it.xyLayout
            val newY = it.y * heightScale
            // The offset is how far the element moved; it is added later to its size along the
            // container's axis.
            val offsetY = newY - it.y
            if(!ignoreY) it.y = newY
            val newX = it.x * widthScale
            // Example: x = 50 with factor 2 gives newX = 100, so offsetX = 50.
            val offsetX = newX - it.x
            it.x = newX
            it.width *= widthScale
            if(!ignoreY) it.height *= heightScale
            if (it is ListLayout) {
                // Item height follows the vertical factor only for lists with fixed item geometry.
                if (it.fixItemXY) {
                    it.itemHeight *= heightScale
                }
            }
            if(it.includeLayout) {
                // Only the first ColumnLayout that lists this element's id is used as its
                // container.
                val container = elementList.firstOrNull { element ->
                    element is ColumnLayout && it.elementId in element.elementIdList
                }
                if (container is ColumnLayout) {
                    // Orientation 1 grows height by the vertical offset, but not for children
                    // whose y is ignored. Any other orientation grows width. In the example above,
                    // a 60-wide child scales to 120 and then grows to 170.
                    if (container.orientation == 1){
                        if(!ignoreY) it.height += offsetY
                    }else it.width += offsetX
                }
            }
        }
    }

    /**
     * Linear scan that returns the first element with the id, or null when none matches.
     */
    fun findElementById(id: Long, list: List<ElementBase>): ElementBase? {
        for (element in list) {
            if (element.elementId == id) {
                return element
            }
        }
        return null
    }

    suspend fun readTemplateFile(widgetId: Int): Template {
        // A missing widget record, a null path, a missing file and empty JSON each end in an
        // exception. Callers of loadTemplate must handle the failure.
        val info = WidgetInfoRepository.getWidget(widgetId)
        if (info != null) {
            val path = info.path ?: throw Exception("error_get_path_by_id")
            if (!File(path).exists()) {
                throw Exception("template file(${File(path).name}) is not exist")
            }
            val string = TemplateHelper.readTemplateJson(path)
            if (string.isNullOrEmpty()) {
                throw Exception("json str is null or empty")
            }
            return TemplateHelper.parseTemplate(string)
        }
        throw Exception("error_get_path_by_id")
    }

    fun createListData(listLayout: ListLayout): List<Any> {
        var list: List<Any>
        // Each sourceType code selects a repository. Unknown codes give an empty list.
        when (listLayout.sourceType) {
            8 -> {
                list = ListDataSource.getList(listLayout.count)
            }

            5 -> {
                // Calendar notes are limited to the range that recentDayBounds returns for count
                // days.
                val bounds = DateUtils.recentDayBounds(listLayout.count)
                list = CalendarNoteRepository.getInRange(bounds[0], bounds[1], true)
            }

            6 -> {
                // Column 5 restricts class tables to school days; any other column loads all
                // tables.
                list = if (listLayout.column == 5) ClassTableRepository.getSchoolDayTables()
                else ClassTableRepository.getAllClassTables()
            }

            7 -> {
                list = RssLoader.getFeed(listLayout.sourceString).items
            }

            10 -> {
                list = CalendarProvider.instance.getDayItems()
                // For source 10, count is overwritten with the actual number of items, so a
                // layout's count follows the fetched data.
                listLayout.count = list.size
            }

            else -> {
                list = emptyList()
            }
        }
        return list
    }

    fun processColumns(template: Template) {
        val elements = template.elements
        // Alignment is the final pass of processTemplate and runs on the already scaled elements.
        applyElementRules(elements)
        template.elements = elements
    }

    // ──────────────────────────────────────────────────────────────
    // Template Group：按參數組修改元素
    // ──────────────────────────────────────────────────────────────

    fun applyGroups(template: Template) {
        val groupInfo = template.extraParamInfo
        val elements = template.elements
        // For each parameter, top-level elements are updated first, then ListLayout children, then
        // template-level settings.
        for (param in groupInfo.getAllParamList()) {
            val idCount = param.elementIds.size
            // idIndex is passed through so that parameters holding comma-separated lists give each
            // target element its own entry.
            for (idIndex in 0 until idCount) {
                val element = findElementById(param.elementIds[idIndex].toLong(), elements)
                if (element != null) {
                    applyProperty(param, idIndex, element)
                }
            }
            // findElementById only searches top-level elements, so ids nested in ListLayouts are
            // handled here.
            applyChildPositions(param, elements)
            applyMetaAction(template, param)
        }
        template.elements = elements
    }

    fun applyPlaybackSettings(template: Template, adjustParam: ExtraParam) {
        val gson = GsonUtil.instance
        // extraWidget is converted to AlbumInfo through a JSON round trip and replaced even when
        // the name matches none of the branches.
        val json = gson.toJson(template.extraWidget)
        val info = gson.getGson().fromJson(json, AlbumInfo::class.java)
        when (adjustParam.name) {
            "自动轮播#堆叠:2,1" -> {
                info.layoutType = adjustParam.valueInt
            }

            "选择相册" -> {
                val (albumId, _) = adjustParam.splitKeyValue()
                info.albumId = albumId
            }

            "自动适配#原始尺寸:2,1" -> {
                info.albumSize = adjustParam.valueInt
            }
        }
        template.extraWidget = info
    }

    fun setElementColor(element: ElementBase, value: String) {
        // Only text, number, rectangle and progress-bar elements take a colour; other types are
        // ignored.
        when (element) {
            is TextElement -> element.color = value
            is NumWidget -> element.color = value
            is Rect2 -> element.colors = mutableListOf(value)
            is ProgressBar2 -> {
                // The same colour at alpha 80 out of 255 serves as the muted shade.
                val bgColor = ColorUtils.applyAlpha(value, 80)
                // Orientations 2250 and 2252 get the muted background with full-colour segments.
                // Every other orientation gets the reverse.
                if (element.orientation != 2250 && element.orientation != 2252) {
                    element.bgColor = value
                } else element.bgColor = bgColor
                element.valueList.forEach {
                    if (element.orientation != 2250 && element.orientation != 2252) {
                        it.color = bgColor
                    } else it.color = value
                }
            }
        }
    }

    fun setListValue(element: ElementBase, param: ExtraParam) {
        if (element is Rect2) {
            // Only Rect2 takes a colour list; its colours are replaced by every colour parsed from
            // the parameter.
            element.colors = param.splitColors().toMutableList()
        }
    }

    fun setKeyValueAt(element: ElementBase, idIndex: Int, text: String) {
        // For example, "a:b,c:d" with idIndex 1 selects "c:d" and gives ActionClick("c", "d").
        // Entries without a colon, or indexes past the end, change nothing.
        val lines = text.split(",")
        if (lines.size > idIndex) {
            val urls = lines[idIndex].split(":")
            if (urls.size > 1 && element is Image) {
                element.actionClick = ActionClick(urls[0], urls[1])
            }
        }
    }

    fun applyMetaAction(template: Template, param: ExtraParam) {
        // Template type 112 receives the playback settings; the call is made once per parameter
        // group.
        when (template.templateType) {
            112 -> {
                applyPlaybackSettings(template, param)
            }
        }
    }

    // 效果應用
    fun applyEffect(element: ElementBase, adjustParam: ExtraParam) {
        // valueInt is a percentage, so 50 gives a ratio of 0.5.
        val ratio = adjustParam.valueInt.toFloat() / 100.0f
        if (element is Image) {
            when (adjustParam.key) {
                "corner" -> element.corner = ratio
                "blur" -> element.blur = ratio
                "alpha" -> element.alpha = ratio
            }
        } else if (element is Rect2) {
            logInfo("param.key=${adjustParam.key}", "getBitmap")
            if (adjustParam.key == "blur") {
                element.blur = ratio
            } else {
                // For Rect2, any key other than blur is treated as opacity. A ratio of 0.5 gives
                // alpha 127 on every colour.
                element.colors = element.colors.map { color ->
                    ColorUtils.applyAlpha(color, (ratio * 255).toInt())
                }.toMutableList()
            }
        } else if (element is TextElement) {
            when (adjustParam.key) {
                "blur" -> element.blur = ratio
            }
        }
    }

    fun setImagePathAt(element: ElementBase, idIndex: Int, value: String) {
        // Only the path list from splitImages is used. The element takes the path at its own index
        // when that index exists.
        val paths = ImageListCodec.splitImages(value).first
        if (paths.size > idIndex && element is Image) {
            element.path = paths[idIndex]
        }
    }

    /*位置或尺寸改動*/
    fun setYPosition(element: ElementBase?, param: ExtraParam) {
        if (element == null) return
        val value = param.valueInt.toFloat()
        // The first comma-separated part of valueStr selects the target. "y" sets yOffset, and
        // anything else changes a type-specific size.
        val tag = param.valueStr.split(",").let {
            if (it.isEmpty()) "" else it[0]
        }
        if (tag == "y") {
            element.yOffset = value
        } else {
            when (element) {
                is TextElement -> element.size = value
                is NumWidget -> element.size = value
                is Image -> element.corner = value
                is ListLayout -> if (param.key == "item_height") element.itemHeight =
                    value
                else element.count = param.valueInt
            }
        }
        logMessage("element.y2=${element.y}")
    }

    fun applyChildPositions(param: ExtraParam, elements: List<ElementBase>) {
        val size = param.elementIds.size
        // Each id is searched in the children of every ListLayout. A match is updated and the
        // child list is stored back through setElements.
        repeat(size) { i ->
            val id: Long = param.elementIds[i].toLong()
            elements.filterIsInstance<ListLayout>().forEach { listLayout ->
                val children = listLayout.elements
                val child = children.firstOrNull { it.elementId == id }
                child?.let {
                    applyProperty(param, i, it)
                    listLayout.setElements(children)
                }
            }
        }
    }

    fun applyProperty(param: ExtraParam, i: Int, element: ElementBase) {
        // param.type codes choose the property to change. Unknown types leave the element
        // unchanged.
        when (param.type) {
            401 -> setTitle(element, param.valueStr)
            402, 415, 417 -> setImagePathAt(
                element,
                i,
                param.valueStr
            )

            403 -> setDateOffset(element, param.valueStr, param.valueInt)
            404 -> setElementColor(element, param.valueStr)
            405 -> setIntValue(element, param)
            410 -> applyEffect(element, param)
            406 -> setYPosition(element, param)
            407 -> {
                if (element is TextElement) element.color = param.valueStr
            }

            408 -> {
                // "文本:動作" 以首個冒號分隔
                val s = param.valueStr
                // Example: "Open:home" gives the text "Open" and the action "home". Without a
                // colon, actionClick keeps its previous value.
                val sp = s.indexOf(':').takeIf { it >= 0 && it < s.length }
                if (sp != null) {
                    val text = s.substring(0, sp)
                    val action = s.substring(sp + 1, s.length)
                    element.actionClick = ActionClick(text, action)
                }
            }

            409 -> {
                if (element is TextElement) element.background = param.valueStr
            }

            // The element is visible only when valueInt is exactly 1.
            411 -> element.visible = param.valueInt == 1
            412 -> element.actionClick.deeplink = param.valueStr
            413 -> if (element is Image) element.path =
                param.splitKeyValue().second

            416 -> setKeyValueAt(element, i, param.valueStr)
            418 -> {
                // Any non-zero value enables scrolling. Text elements of textType 1 get wrapSize
                // -1 when scrolling and 0 otherwise.
                val scrollable = param.valueInt != 0
                element.scrollAble = scrollable
                if (element is TextElement && element.textType == 1) {
                    element.wrapSize = if (scrollable) -1 else 0
                }
            }

            419 -> {
                // Only elements with sourceType 7, the RSS source in createListData, take the new
                // source string.
                if (element.sourceType == 7) {
                    element.sourceString = param.valueStr
                }
            }

            420 -> {
                if (element is Image) {
                    // The first part of the key/value pair is the album id and the second is the
                    // image path.
                    element.albumId = param.splitKeyValue().first
                    element.path = param.splitKeyValue().second
                }
            }

            421 -> setListValue(element, param)
        }
    }

    fun setTitle(element: ElementBase, title: String) {
        if (element is TextElement) element.title = title
    }

    fun setDateOffset(element: ElementBase, timestampStr: String, offsetDays: Int) {
        // A non-zero timestamp is used as is. "0" means now plus offsetDays days, so 2 gives now +
        // 172,800,000 ms. A non-numeric string throws NumberFormatException.
        val timestamp =
            timestampStr.toLong().takeIf { it != 0L } ?: (System.currentTimeMillis() + offsetDays * 86_400_000L)
        if (element is NumWidget) element.end = timestamp
    }

    // 設置 int 值（各種布局類型）
    fun setIntValue(element: ElementBase, adjustParam: ExtraParam) {
        val value = adjustParam.valueInt
        when (element) {
            is TextElement -> {
                element.sourceType = value
                if (element.textType == 11) {
                    // For textType 11, the deeplink is rebuilt with the new source. This happens
                    // only when it already has a words_source parameter.
                    val jsonData = DeepLinkUtil.instance.parseDeepLink(element.actionClick.deeplink)
                    val combinedData = jsonData.second.toMutableMap()
                    if (combinedData["words_source"] != null) {
                        combinedData["words_source"] = element.sourceType.toString()
                        val result =
                            DeepLinkUtil.instance.buildDeepLink(jsonData.first, paramMap = combinedData)
                        element.actionClick.deeplink = result
                    }
                }
            }

            is NumWidget -> element.numType = value
            is Image -> element.scaleType = value
            is ListLayout -> if (adjustParam.key == "class_table_type") {
                // For class tables, count is five per column, so value 2 gives count 10.
                element.column = value
                element.count = value * 5
            } else {
                element.column = value
            }
        }
    }

    // 按元素類型更新動態數據
    fun applyElementAdjustments(elementList: List<ElementBase>) {
        // Each supported type refreshes its dynamic content. Other element types are skipped and
        // the loop moves on.
        elementList.forEach { element ->
            when (element) {
                is TextElement -> {
                    TextBitmapFactory().fillText(element)
                }

                is Image -> {
                    ImageBuilder().fillDynamicText(element)
                }

                is NumWidget -> {
                    CalcFunctions().applyTimeOp(element)
                }

                is Rect2 -> {
                    RectBackgroundFactory().applyFillColor(element)
                }

                else -> return@forEach
            }
        }
    }

    companion object
}
