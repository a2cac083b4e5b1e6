/*
 * Holds the count-day widget data being edited. loadTemplate reads a template from the given path
 * or the widget's stored path, or builds a new base one, then copies its extraWidget into
 * countDayInfo and posts it to loadState. The other methods read and change countDayInfo in place,
 * and saveTemplate writes it back into the template and posts the saved path. loadTemplate must
 * finish first; until then template is null, saveTemplate does nothing and getElement returns an
 * empty list.
 */
package com.fenverix.desktopnote.widget.apply.countday

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.logD
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.libmodel.template.model.CountDayInfo
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.ProgressBar
import com.fenverix.libmodel.template.model.Template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountDayApplyViewModel : BaseViewModel() {

    /**
     * Becomes true only when no template path is found, and is never set back to false here.
     */
    var isNewTemplate = false

    private var template: Template? = null
    internal var countDayInfo = CountDayInfo()

    internal val loadState = MutableLiveData<CountDayInfo>()
    val savePath = MutableLiveData<String>()

    private val numBuilder = NumBuilder()

    fun loadTemplate(appWidgetId: Int, path: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            //判断模板是否已创建
            val fPath = path ?: TemplateHelper.getPathByWidgetId(appWidgetId)
            // If a path exists but parsing gives null, template stays null and countDayInfo keeps
            // its earlier value.
            var template = fPath?.run {
                TemplateHelper.parseTemplate(this)
            }
            //如果没有创建，则按照基础模板创建
            if (fPath == null) {
                isNewTemplate = true
                template = CountDayFactory().getInfoTemplate(2)
            }
            //获取实体内容
            template?.also {
                // Round-trips extraWidget through JSON to get a CountDayInfo from it.
                countDayInfo =
                    JsonUtil.json.fromJson(JsonUtil.toJson(it.extraWidget), CountDayInfo::class.java)
            }
            this@CountDayApplyViewModel.template = template
            logD("countDayInfo=${countDayInfo.name}", "countDayInfo")
            loadState.postValue(countDayInfo)
        }
    }

    fun saveTemplate(itemLayout: ItemLayout) {
        viewModelScope.launch(Dispatchers.IO) {
            // The chosen layout's colours overwrite countDayInfo before it is stored as the
            // template's extraWidget.
            countDayInfo.backgroundColor = itemLayout.backgroundColor
            countDayInfo.num.color = itemLayout.textColor
            template?.also {
                it.extraWidget = countDayInfo
                savePath.postValue(TemplateHelper.saveTemplate(it))
            }
        }
    }

    fun getCountDay(): String {
        return numBuilder.getTextContent(countDayInfo.num)
    }

    fun getProgress(color: String): ProgressBar? {
        setProgressColor(color)
        return countDayInfo.progressBar
    }

    fun setProgressColor(color: String) {
        // Only the first entry in valueList gets the colour, and get(0) throws if that list is
        // empty.
        countDayInfo.progressBar?.valueList?.get(0)?.apply {
            this.color = color
        }
        countDayInfo.progressBar?.apply {
            // The track background uses the same colour with an alpha of 68.
            bgColor = ColorUtil.setColorStrAlpha(color, 68)
        }
    }

    fun updateProgress() {
        val count = countDayInfo.run {
            // The count from TimeUtil for num.end, numType and format is truncated to Int and
            // stored as the first progress value.
            TimeUtil.getCountDistantTime(num.end, num.numType, num.format).toInt()
        }
        countDayInfo.progressBar?.valueList?.get(0)?.apply {
            value = count
        }
    }

    fun getDayTime(): String {
        return countDayInfo.num.end.let {
            TimeUtil.getDataByMs(it, "yyyy-MM-dd")
        }
    }

    fun getElement(): List<Element> {
        return template?.elementList ?: emptyList()
    }
}
