/*
 * Builds the list of widgets in use for display, working on the IO dispatcher. Each stored widget
 * record is matched to its template and checked against AppWidgetManager for binding. The bound
 * state is written back to the repository. Each record is then either classified into a WidgetType
 * item or, for unbound editable widgets, deleted. The finished list is posted once to
 * usingWidgets; loadWidgetsDelay runs the same load after a short wait.
 */
package com.fenverix.desktopnote.main.viewmodel

import android.appwidget.AppWidgetManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.preview.LabPreviewItem
import app.helper.logInfo
import app.media.TemplateHelper
import app.repository.WidgetInfoRepository
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.widget.shelf.WidgetType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WidgetManagerViewModel : BaseViewModel() {
    val selectedWidget = MutableLiveData<LabPreviewItem>()
    val usingWidgets = MutableLiveData<List<LabPreviewItem>>()

    /**
     * A widget counts as bound when the system returns provider info for its id; a null result or
     * any thrown Throwable counts as unbound.
     */
    private fun isWidgetBound(id: Int): Boolean {
        val widgetManager = AppWidgetManager.getInstance(DwApplication.contextHolder.context)
        try {
            val info = widgetManager.getAppWidgetInfo(id)
            return info != null
        } catch (e: Throwable) {
            "checkWidgetBind: ${e.message}".logInfo("checkWidgetBind")
            return false
        }
    }

    fun loadUsingWidgets() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = mutableListOf<LabPreviewItem>()
            // The repository order is reversed before the list is built. Records whose template
            // fails to load (null) are skipped without being deleted or having their bind flag
            // updated.
            WidgetInfoRepository.getAllWidgets().reversed().forEach { widget ->
                val template = TemplateHelper.loadTemplate(widget.path)
                if (template != null) {
                    // type 122 templates are shown as editable widgets; unbound ones are removed
                    val isEdit = template.templateType == 122
                    val isBind=isWidgetBound(widget.id)
                    // The bind flag is stored for every record with a loadable template, before
                    // the keep-or-delete decision.
                    WidgetInfoRepository.setBind(widget.id,isBind)
                    // Worked cases: type 5 bound gives TEMPLATE, and type 5 unbound is still kept
                    // as UNBIND_TEMPLATE. Type 122 bound gives EDIT, while type 122 unbound is
                    // dropped and deleted.
                    if (!isEdit||isBind) {
                        list.add(
                            LabPreviewItem(
                                widget.id,
                                widget.path,
                                template.templateName,
                                template.cover,
                                template.createTime,
                                when {
                                    !isEdit && isBind -> WidgetType.TEMPLATE
                                    !isEdit && !isBind -> WidgetType.UNBIND_TEMPLATE
                                    else -> WidgetType.EDIT
                                }
                            )
                        )
                    }else{
                        TemplateHelper.deleteWidget(widget.id)
                    }
                }
            }
            // Posted once after all records are processed; this is an empty list when nothing
            // qualifies.
            usingWidgets.postValue(list)
        }
    }

    /**
     * Waits 80 ms and then calls loadUsingWidgets, which starts its own coroutine, so this outer
     * coroutine ends right after the call.
     */
    fun loadWidgetsDelay() {
        viewModelScope.launch(Dispatchers.IO) {
            delay(80)
            loadUsingWidgets()
        }
    }
}
