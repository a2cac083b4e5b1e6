/*
 * Brings a stored Template up to the current TemplateVersion. Each version step whose threshold
 * the template is below is applied in ascending order, and the result is then saved in the
 * background. Each step writes its own templateVersion, so the later checks in update see the
 * raised version.
 */
package com.fenverix.desktopnote.template

import com.fenverix.common.util.FileUtil
import com.fenverix.libmodel.model.Template
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object TemplateUpdate {

    /**
     * 模板更新，包括模板中各类项目名称或内容发生变化
     */
    fun update(template: Template) {
        // Equal versions mean there is nothing to do and no save. A version string that fails to
        // parse becomes 0, so both steps run. A version above 130 skips both steps but is still
        // saved.
        if (TemplateVersion.getVersionInt(template.templateVersion) ==
            TemplateVersion.versionInt
        ) return
        // Each check re-reads templateVersion. For "1.0.0", 100 < 110 runs updateTo110, which sets
        // "1.1.0"; then 110 < 130 runs updateTo130.
        if (TemplateVersion.getVersionInt(template.templateVersion) < 110
        ) {
            updateTo110(template)
        }
        if (TemplateVersion.getVersionInt(template.templateVersion) < 130
        ) {
            updateTo130(template)
        }

        // A private Job and scope on Dispatchers.IO run the save. update returns before the save
        // finishes, and the scope is cancelled once saveTemplate returns.
        val mainJob = Job()
        val scope =
            CoroutineScope(mainJob + Dispatchers.IO)
        scope.launch {
            TemplateHelper.saveTemplate(template)
            mainJob.cancel()
            scope.cancel()
        }
    }


    private fun updateTo130(template: Template) {
        template.templateVersion = "1.3.0"
        // The first type-109 item is taken as the root. A template without one keeps its sizes and
        // only gets the version bump.
        val rootWidget = template.widgets.firstOrNull {
            it.widgetType == 109
        }

        rootWidget?.let { root ->
            val rootWidth = root.backgroundColor.width
            val rootHeight = root.backgroundColor.height
            //子项宽高为根布局宽高减去子项自身的边距
            template.widgets.forEach {
                // Every item, the root included, gets the root size minus its own margins. For
                // example, a 300-wide root with margins of 8 and 8 gives 284.
                it.width = rootWidth - it.marginStart - it.marginEnd
                it.height = rootHeight - it.marginTop - it.marginBottom
            }
        }

    }

    private fun updateTo110(template: Template) {
        template.templateVersion = "1.1.0"

        //小黑板点击进入的模板路径
        if (template.templateId == "1634094658753_template") {
            template.widgets.forEach {
                if (it.widgetType == 108 &&
                    it.text.textType == 1
                ) {
                    it.actionClick.templatePath =
                        "${FileUtil.TEMPLATE_DIR_PATH}/${template.templateId}.json"
                }
            }
        }

        //计数日背景样式更新
        if (template.isBaseWidget) {
            var isCountDayTemp = false
            template.widgets.forEach {
                if (it.widgetType == 102) {
                    isCountDayTemp = true
                }
            }
            if (isCountDayTemp) {
                // This assumes the layout built by DwTemplateHelper.getCountDay: the background at
                // index 0 and the count-day item at index 1.
                val backgroundColor = template.widgets[0].backgroundColor
                val countDayWidget = template.widgets[1].countDay
                when (countDayWidget.layoutType) {
                    3 -> {
                        countDayWidget.text.color = "#FF795547"
                        backgroundColor.scaleType = 4
                    }
                    4 -> {
                        backgroundColor.scaleType = 4
                    }
                }

            }
        }
    }
}
