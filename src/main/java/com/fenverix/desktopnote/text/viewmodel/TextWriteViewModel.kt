/*
 * Loads one text widget from a template file for editing and writes the edited text and colour
 * back into that template. The two-argument refreshData parses the template on the IO dispatcher
 * and fills the inherited editor fields and data. saveData then changes that same parsed template
 * in place and saves it, so it does nothing until loading has found the widget.
 */
package com.fenverix.desktopnote.text.viewmodel

import androidx.lifecycle.viewModelScope
import com.fenverix.common.util.ColorUtil
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.writeboard.viewmodel.WriteBoardViewModel
import com.fenverix.libmodel.model.Template
import com.fenverix.libmodel.model.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextWriteViewModel: WriteBoardViewModel<Text>() {
    private var template: Template? = null
    private var templatePath = ""

    /**
     * Alpha of the bound background colour, held back while the editor shows the colour opaque and
     * put back on save; stays 255 when no colour is bound.
     */
    private var colorAlpha = 255

    override fun refreshData(dataId: Int) {
        super.refreshData(dataId)
    }

    override fun refreshData(widgetItemId: String, templatePath: String) {
        this.templatePath = templatePath
        viewModelScope.launch(Dispatchers.IO) {
            template = TemplateHelper.parseTemplate(templatePath)
            val text = template?.widgets?.find { it.widgetId == widgetItemId }?.text
            if(text != null) {
                // widget type 109 carries the background colour
                val backgroundColor =
                    template?.widgets?.find { it.widgetType == 109 }?.backgroundColor
                bindText = backgroundColor?.isBindEditText ?: false
                // Example: a bound colour with alpha 128 sets colorAlpha to 128 and gives the
                // editor that colour at alpha 0xff.
                val colorStr = if(backgroundColor != null && backgroundColor.isBindEditText) {
                    colorAlpha = ColorUtil.getColorAlpha(backgroundColor.color)
                    ColorUtil.setColorStrAlpha(backgroundColor.color, 0xff)
                } else {
                    colorTabVisible = false
                    "#FF795547"
                }
                fistTitle = "编辑文本"
                secondTitle = "皓月清凉，你是人间曙光~"
                this@TextWriteViewModel.text = text.customText
                this@TextWriteViewModel.backgroundColor = colorStr
                data = text
            }
        }
    }

    override fun saveData(text: String, color: String, justSave: Boolean) {
        // Returns without saving if loading has not yet set data and template, for example while
        // the load coroutine is still running.
        val textData = data ?: return
        template ?: return
        textData.customText = text
        val alphaColor = ColorUtil.setColorStrAlpha(color, colorAlpha)
        template!!.widgets.find { it.widgetType == 109 }
            ?.backgroundColor?.run {
                if(isBindEditText) this.color = alphaColor
            }

        // The in-memory template is already updated on the calling thread; only the file write
        // runs on IO, and saveFlag is posted only when justSave is false.
        viewModelScope.launch(Dispatchers.IO) {
            TemplateHelper.saveTemplate(template!!)
            if(!justSave) {
                saveFlag.postValue(true)
            }
        }
    }

    override fun refreshData() {
        super.refreshData()
        // Uses the stored path, which stays empty unless the two-argument refreshData ran first.
        WidgetHelper.sentUpdateBroadcast(templatePath)
    }
}
