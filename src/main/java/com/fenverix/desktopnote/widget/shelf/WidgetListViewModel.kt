/*
 * Builds the catalogue of desktop widgets shown on a shelf screen, and the preview that a tapped
 * entry requests. loadLocalTemplates fills four per-category lists of built-in entries on the IO
 * dispatcher. applyWidgetMap merges extra entries, keyed by number, into those lists, and
 * publishAllWidgets flattens them into allWidgets with label entries between the groups. Each
 * entry carries a click callback that loads its template and writes a PreviewDateWrapper into
 * preview, which observers of that LiveData react to. loadUserTemplates separately posts the
 * non-preset stored templates to localWidgets, and isPinWidgetSupported reports whether a widget
 * can be pinned.
 */
package com.fenverix.desktopnote.widget.shelf

import android.appwidget.AppWidgetManager
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import core.desk.common.util.AppSignUtil
import core.desk.common.util.DebugUtil
import core.desk.common.util.LogUtil
import core.desk.common.util.RomUtil
import core.desk.template.entity.bean.ContentElement
import core.desk.widget.data.repository.TemplateLoader
import core.desk.widget.data.repository.TemplateRepository
import core.desk.widget.model.WidgetSizeUtil
import core.desk.widget.model.bean.PreviewDateWrapper
import core.desk.widget.model.bean.WidgetWrapper
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetListViewModel : BaseViewModel() {
    /**
     * Backing LiveData for the flattened built-in list and for the user template list; both are
     * written with postValue, so they can be set off the main thread.
     */
    private val allWidgetsData = MutableLiveData<List<WidgetWrapper>>()
    private val localWidgetsData = MutableLiveData<List<WidgetWrapper>>()
    val allWidgets get() = allWidgetsData
    val localWidgets get() = localWidgetsData

    fun loadLocalTemplates(){
        // The four loaders only replace the category fields and publish nothing; the lists reach
        // allWidgets only when applyWidgetMap later calls publishAllWidgets.
        viewModelScope.launch(Dispatchers.IO) {
            loadCalendarTemplates()
            loadWordTemplates()
            loadImageTemplates()
            loadCountDayTemplates()
        }
    }
    /**
     * Each loader assigns its list outright, so any entries that applyWidgetMap merges in before
     * loading finishes are lost; the merge has to come after loading.
     */
    private var calendarWidgets = listOf<WidgetWrapper>()
    private var countDayWidgets = listOf<WidgetWrapper>()
    private var imageWidgets = listOf<WidgetWrapper>()
    private var wordWidgets = listOf<WidgetWrapper>()

    /**
     * Keys other than the four handled numbers are ignored, and each call adds to what earlier
     * calls added, so applying the same map twice duplicates its entries. Calendar entries go in
     * front of the built-in ones, while the other three groups are appended: with calendarWidgets
     * [A, B] and the map {1302: [X], 1303: [Y]}, calendar becomes [X, A, B] and Y goes after the
     * existing word entries.
     */
    fun applyWidgetMap(widgetMap: Map<Int, List<WidgetWrapper>>){
        widgetMap.forEach { type, list ->
            when(type){
                1302 -> calendarWidgets = list + calendarWidgets
                1303 -> wordWidgets = wordWidgets + list
                1304 -> imageWidgets = imageWidgets + list
                1305 -> countDayWidgets = countDayWidgets + list
            }
        }
        publishAllWidgets()
    }

    /**
     * The order is fixed: calendar entries come first, then each remaining group follows its
     * one-argument WidgetWrapper label; an empty group still leaves its label in place.
     */
    private fun publishAllWidgets(){
        val list = listOf(
            calendarWidgets,
            listOf(WidgetWrapper("文本类")),
            wordWidgets,
            listOf(WidgetWrapper("图像类")),
            imageWidgets,
            listOf(WidgetWrapper("时间类")),
            countDayWidgets,
        ).flatten()

       // Uses postValue rather than value because this may run on a background thread; if several
       // lists are posted before the main thread runs, LiveData delivers only the latest.
       allWidgetsData.postValue(list)
    }

    /**
     * Written through value inside the click callbacks; LiveData allows that only on the main
     * thread, so the callbacks must be invoked there.
     */
    private val previewData = MutableLiveData<PreviewDateWrapper>()

    val preview: MutableLiveData<PreviewDateWrapper>
        get() = previewData

    private fun loadWordTemplates(){
          wordWidgets = listOf(
             WidgetWrapper(cover = R.drawable.cover_one_word, type = 1L, name = "一言(任意)", app = 1) {
                 // When loadTemplate returns null, no preview is published and the tap has no
                 // effect; the size is derived from the template's own width and height.
                 TemplateLoader().loadTemplate("one_word_1_template")?.let {
                     previewData.value = PreviewDateWrapper(
                         TemplateRepository.toPreviewPath(it), true, size = WidgetSizeUtil.transSize(it.width, it.height)
                     )
                 }
             },
             WidgetWrapper(cover = R.drawable.cover_poetry, type = 1L, name = "古诗词(任意)", app = 1) {
                 TemplateLoader().loadTemplate("poetry_template")?.let {
                     previewData.value = PreviewDateWrapper(
                         TemplateRepository.toPreviewPath(it), true, size = WidgetSizeUtil.transSize(it.width, it.height)
                     )
                 }
             }
         )
    }
    private fun loadCountDayTemplates(){
        countDayWidgets = listOf(
            WidgetWrapper(cover = R.drawable.cover_count_day_3, type = 1L, name = "计数日(2x2)", app = 1){
                TemplateLoader().loadTemplate("countday_3_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
            WidgetWrapper(cover = R.drawable.cover_count_day_4, type = 1L, name = "年度倒数日(2x2)", app = 1){
                TemplateLoader().loadTemplate("countday_4_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
            WidgetWrapper(cover = R.drawable.cover_count_day_2, type = 1L, name = "计数日(2x1)", app = 2){
                TemplateLoader().loadTemplate("countday_2_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
            WidgetWrapper(cover = R.drawable.cover_count_day_1, type = 1L, name = "计数日(4x1)", app = 2){
                TemplateLoader().loadTemplate("countday_1_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
            WidgetWrapper(cover = R.drawable.cover_time_node, type = 1L, name = "时间节点(2x2)", app = 2){
                // Unlike the other entries, this one builds its preview without TemplateLoader: it
                // uses the stored time node template's path, sets the count-down flag and passes a
                // fixed size instead of one from transSize.
                previewData.value = PreviewDateWrapper(
                    TemplateRepository.getTimeNodeTemplate()?.path ?: "", isTem = false, isCountDown = true,
                    size = 20042
                )
            },
        )
    }
    

    
    private fun loadCalendarTemplates(){
        calendarWidgets =   listOf(
            WidgetWrapper(cover = R.drawable.cover_calendar_2, type = 1L, name = "日历便贴(4x4)") {
                TemplateLoader().loadCalendarTemplate("calendar_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
            WidgetWrapper(cover = R.drawable.cover_note, type = 1L, name = "小黑板(任意)") {
                // Only strId is given here, so this preview carries no template path or derived
                // size.
                previewData.value = PreviewDateWrapper(
                    strId = 105
                )
            },
            WidgetWrapper(cover = R.drawable.cover_calendar_4, type = 1L, name = "日历(4x2)") {
                TemplateLoader().loadCalendarTemplate("calendar_4_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
            WidgetWrapper(cover = R.drawable.cover_class_5, type = 1L, name = "课表(4x4)") {
                TemplateLoader().loadCalendarTemplate("class_table_template")?.let {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            }
        )
        // In debug builds a test template is placed at the front of the calendar group, so it
        // appears first in the published list.
        if(DebugUtil.isDebug()){
            calendarWidgets = listOf(
                WidgetWrapper(cover = R.drawable.image_example_1, type = 1L, name = "测试模板") {
                    TemplateLoader().loadCalendarTemplate("test_template")?.let {
                        previewData.value = PreviewDateWrapper(
                            TemplateRepository.toPreviewPath(it), isTem = true, size = WidgetSizeUtil.transSize(it.width, it.height)
                        )
                    }
                }
            ) + calendarWidgets
        }
    }
    private fun loadImageTemplates(){
        imageWidgets = listOf(
              WidgetWrapper(cover = R.drawable.cover_image_one, type = 2L, name = "贴图(任意)"){
                  TemplateLoader().loadTemplate("image_one_template")?.also {
                      previewData.value = PreviewDateWrapper(
                          TemplateRepository.toPreviewPath(it), true,
                          size = WidgetSizeUtil.transSize(it.width, it.height)
                      )
                  }
              },
            WidgetWrapper(coverUrl = "https://s1.ax1x.com/2022/09/17/xSvlZV.jpg", type = 1L, name = "桌面相册(4x2)") {
                // As with the other strId-only entry, the preview names no template path or size.
                previewData.value = PreviewDateWrapper(
                    strId = 112
                )
            },
            WidgetWrapper(cover = R.drawable.cover_image_eve, type = 1L, name = "每日一图(4x2)", app = 1) {
                // Passes a third positional flag as true, unlike the first image entry, which
                // passes only two.
                TemplateLoader().loadTemplate("image_eve_one_template")?.also {
                    previewData.value = PreviewDateWrapper(
                        TemplateRepository.toPreviewPath(it), true, true,
                        size = WidgetSizeUtil.transSize(it.width, it.height)
                    )
                }
            },
        )
    }


    fun loadUserTemplates(){
        // The first lambda builds and posts the list; the second receives a thrown error and logs
        // its message.
        execute({
            val temp = mutableListOf<WidgetWrapper>()
            val allTemplateInfo = TemplateRepository.getAllTemplates()
            allTemplateInfo?.forEach {
                //过滤预设模板
                if (it.isPreset) return@forEach
                val first = it.contents[0]
                val content = if (first is ContentElement) first else null
                if (content != null && AppSignUtil.getSignRes(content.appType) != 0) {
                    content.appSign
                }
                // The callback captures this template's info, so each entry previews its own path;
                // isTem is false, and the third flag is true when the template has no bind items.
                temp.add(WidgetWrapper(
                    coverUrl = it.coverUrl,
                    type = it.type,
                    name = it.name,
                    clickListener = {
                        previewData.value = PreviewDateWrapper(it.path,
                            false,it.bindInfo.items.isEmpty(),
                            size = WidgetSizeUtil.transSize(it.width,it.height)
                        )
                    }))
            }
            // Posts the list even when it is empty, so observers get an empty list rather than no
            // update when every template is a preset or none exist.
            localWidgetsData.postValue(temp)
        },{
            LogUtil.error(it.message.toString(),"WidgetListViewModel")
        })
    }

    /**
     * The checks run cheapest first: pinning APIs exist only from Android O (API 26), then comes
     * the ROM check, then the AppWidgetManager query; only a failure of the last is logged.
     */
    fun isPinWidgetSupported():Boolean{
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        if(!RomUtil.isPinSupported()) return  false
        //通过class获取Service对象
        val mAppWidgetManager: AppWidgetManager = DwApplication.context.getSystemService(AppWidgetManager::class.java)
        if (!mAppWidgetManager.isRequestPinAppWidgetSupported()) {
            LogUtil.error("add fail isRequestPin = false","WidgetListViewModel")
            return false
        }
        return true
    }
}
