/*
 * After a short wait, reads the widgets currently placed for a given provider and applies a
 * template to the last listed one if the repository has no record of it yet, reporting the outcome
 * through applyResult. The work runs on the IO dispatcher in the view model scope, so it stops
 * when the view model is cleared, and results are posted so main-thread observers receive them.
 */
package com.fenverix.desktopnote.widget.apply.viewmodel

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.helper.logInfo
import app.repository.WidgetInfoRepository
import app.widget2.WidgetHelper
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * widget应用界面
 */
class WidgetApplyViewModel: BaseViewModel() {
    /**
     * Becomes true only when a template was applied; false when no widget exists or the last
     * widget is already recorded.
     */
    val applyResult = MutableLiveData<Boolean>()

    /**
     * 尝试应用到最近添加的widget
     */
    fun tryApplyToLatestWidget(componentName: ComponentName, templatePath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(1500)
            val appWidgetManager = DwApplication.context.getSystemService(AppWidgetManager::class.java)
            val idList = appWidgetManager.getAppWidgetIds(componentName).asList()
            logInfo("appWidgets[${idList.size}]", "ApplyLocal")
            when {
                idList.isEmpty() -> applyResult.postValue(false)
                // The last id is taken as the newest widget; if the repository already holds it,
                // the else branch posts false, so a known widget is never rebound.
                !WidgetInfoRepository.hasWidget(idList[idList.size - 1]) -> {
                    val appWidgetId = idList[idList.size - 1]
                    logInfo("bind new widget", "ApplyLocal")
                    WidgetHelper.instance.applyWidget(appWidgetId, templatePath)
                    applyResult.postValue(true)
                }
                else -> applyResult.postValue(false)
            }
        }
    }

}
