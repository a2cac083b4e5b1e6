/*
 * Loads a template file on the IO dispatcher, finds one Text element by id and exposes its content
 * and background color through state inherited from WriteBoardViewModel. saveData writes the
 * edited text back into the same parsed template objects, plus the color for bound elements, and
 * saves the template. refreshWidget then broadcasts with the stored path. Until a load has found
 * the element, data stays null and saveData does nothing.
 */
package com.fenverix.desktopnote.text.viewmodel

import androidx.lifecycle.viewModelScope

import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.writeboard.viewmodel.WriteBoardViewModel
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.ExtraInfo
import com.fenverix.libmodel.template.model.ExtraParam
import com.fenverix.libmodel.template.model.Template
import com.fenverix.libmodel.template.model.Text

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextWriteBoardViewModel : WriteBoardViewModel<Text>() {
    private var template: Template? = null
    private var elementList: List<Element>? = null
    private var extraParamList: List<ExtraParam>? = null
    /**
     * Alpha of the original background color, reapplied on save so the editor can work with an
     * opaque color.
     */
    private var colorAlpha = 255
    private var templatePath = ""
    override fun refreshData(elementId: Long, templatePath: String) {
        logD("templatePath=$templatePath elementId=$elementId", "wwinitData")
        this.templatePath = templatePath
        viewModelScope.launch(Dispatchers.IO) {
            template = TemplateHelper.parseTemplate(templatePath)
            extraParamList = template?.extraParamInfo?.extraParamList
            elementList = template?.elementList
            val element = elementList?.firstOrNull { it.id == elementId } as? Text
            // A missing id or a non-Text element ends the load here, leaving data null.
            if (element == null) {
                return@launch
            }
            isBindText = element.isBindBackground
            // The first extra param holds the background color; an empty list falls back to the
            // default.
            val originBgColor = extraParamList?.getOrNull(0)?.valueStr ?: "#2196F3"
            val bgColor: String
            if (isBindText) {
                colorAlpha = ColorUtil.getColorAlpha(originBgColor)
                bgColor = ColorUtil.setColorStrAlpha(originBgColor, 255)
            } else {
                // Unbound elements hide the color tab and show a fixed background.
                colorTabVisible = false
                bgColor = "#FF795547"
            }
            fistTitle = "编辑文本"
            secondTitle = "皓月清凉，你是人间曙光~"
            text = element.content
            backgroundColor = bgColor
            data = element
        }
    }

    override fun refreshData(widgetItemId: String, templatePath: String) {

    }


    override fun refreshData(dataId: Int) {
    }

    override fun saveData(text: String, color: String, justSave: Boolean) {
        val item = data ?: return
        template ?: return
        item.content = text
        if (isBindText) {
            // Only the first extra param is written, and with none, nothing changes.
            extraParamList?.getOrNull(0)?.valueStr = ColorUtil.setColorStrAlpha(color, colorAlpha)
        }
        viewModelScope.launch(Dispatchers.IO) {
            extraParamList?.let {
                template?.extraParamInfo = ExtraInfo(it)
            }
            //更新elements
            elementList?.let {
                template?.freeWidget?.elementList = it
            }
            TemplateHelper.saveTemplate(template!!)
            // With justSave true the file is written without posting saveFlag.
            if (!justSave) {
                saveFlag.postValue(true)
            }
        }
    }

    override fun refreshWidget() {
        // Uses the path from the last refreshData(elementId, templatePath), which is empty before
        // that call.
        WidgetHelper.sentUpdateBroadcast(templatePath)
    }

}
