/*
 * Builds the categorized lists of widget previews shown on the shelf, and turns a tap on any
 * preview into an ApplyParam for observers to act on. loadWidgetList fills the calendar, time,
 * image, text and lab lists in that order from one IO coroutine, so each list is published with
 * postValue. Each preview carries a click lambda that either saves a template through
 * TemplateHelper and passes its path, or, for two entries, passes only a widgetType. The fixed
 * previews are built in code from drawable covers, while the lab previews come from
 * TemplateHelper.loadAllTemplate. allowApply is a separate check on whether the system can pin a
 * widget at all.
 */
package com.fenverix.desktopnote.main.viewmodel

import android.appwidget.AppWidgetManager
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.util.logE
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.BaseTemplateFactory
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.config.WidgetPreviewItem
import com.fenverix.libmodel.template.model.CalendarInfo
import com.fenverix.libmodel.template.model.ClassTableInfo
import com.fenverix.libmodel.template.model.Rect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShelfViewModel : BaseViewModel() {

    companion object {
        /**
         * Log tag used by every logE call in this class.
         */
        const val TAG = "ShelfViewModel"
    }

    /**
     * Each category list is replaced as a whole on every load, so observers receive a complete
     * list rather than single changes.
     */
    val labWidgetList = MutableLiveData<List<WidgetPreviewItem>>()
    val calendarWidgetList = MutableLiveData<List<WidgetPreviewItem>>()
    val timeWidgetList = MutableLiveData<List<WidgetPreviewItem>>()
    val imageWidgetList = MutableLiveData<List<WidgetPreviewItem>>()
    val textWidgetList = MutableLiveData<List<WidgetPreviewItem>>()
    /**
     * The single channel that every preview's click lambda writes to; an observer reads it to
     * start applying the chosen widget.
     */
    val applyParam = MutableLiveData<ApplyParam>()

    /**
     * Safe to call again: each loader builds a fresh list and posts it, replacing what observers
     * saw before.
     */
    fun loadWidgetList() {
        // The loaders run one after another on an IO thread, which is why they publish with
        // postValue rather than setting value directly.
        viewModelScope.launch(Dispatchers.IO) {
            loadCalendar()

            loadTime()

            loadImageWidget()

            loadTextWidget()

            loadLabWidget()
        }
    }

    /**
     * Public so the lab list can be reloaded on its own without rebuilding the fixed categories.
     */
    fun loadLabWidget() {
        // The body and an error callback are handed to BaseViewModel.execute; the callback only
        // logs the exception message.
        execute({
            val list = mutableListOf<WidgetPreviewItem>()
            // When loadAllTemplate returns null the apply block is skipped and an empty list is
            // posted.
            TemplateHelper.loadAllTemplate()?.apply {
                // Templates flagged isBaseWidget are left out, so only the remaining templates
                // appear as lab previews.
                forEach { template ->
                    if (!template.isBaseWidget) {
                        // The preview corner comes from the template's first element, and only
                        // when that element is a Rect whose color is not fully transparent;
                        // otherwise it stays 0, giving square corners.
                        var corner = 0f
                        val rect = template.elementList[0] as? Rect
                        if (rect != null && ColorUtil.getColorAlpha(rect.color) != 0) {
                            corner = rect.corner
                        }
                        // ratio is the template's row count as a Float, so a template with row 2
                        // gets ratio 2.0; corner is stored in pixels after dp2px.
                        list.add(
                            WidgetPreviewItem(
                                ratio = 1f * template.row,
                                coverPath = template.cover,
                                lastTime = template.updateTime,
                                widgetName = template.templateName,
                                corner = SizeUtil.dp2px(corner)
                            ) {
                                // Uses setValue, so this lambda has to run on the main thread.
                                // validate is true only when the template has no extra parameters,
                                // and sizeType is derived from the template's row and column.
                                applyParam.value = ApplyParam(
                                    widgetPath = template.path,
                                    needDownload = false,
                                    validate = template.extraParamInfo.extraParamList.isEmpty(),
                                    sizeType = WidgetHelper.getSizeType(template.row, template.column)
                                )
                            }
                        )
                    }
                }
            }
            labWidgetList.postValue(list)
        }, {
            // it.message may be null, in which case toString logs the text "null".
            logE(it.message.toString(), TAG)
        })
    }

    /**
     * A fixed list of four previews; two go through readyCalendar or readyClass with a column
     * count, and one sends only a widgetType.
     */
    private fun loadCalendar() {
        calendarWidgetList.postValue(
            listOf(
                WidgetPreviewItem(
                    cover = R.drawable.cover_calendar_2,
                    widgetName = "日历-1",
                ) {
                    // The argument becomes the column value of the saved calendar template, so the
                    // two calendar previews differ only in that value.
                    readyCalendar(2)
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_note,
                    widgetName = "小黑板",
                ) {
                    // No template path is given here, only the widget type.
                    applyParam.value = ApplyParam(
                        widgetType = 105
                    )
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_calendar_4,
                    widgetName = "日历-2",
                ) {
                    readyCalendar(4)
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_class_5,
                    widgetName = "课表",
                ) {
                    readyClass(5)
                }
            )
        )
    }

    /**
     * Launched in viewModelScope, so the work is cancelled when the ViewModel is cleared.
     */
    private fun readyCalendar(column: Int) {
        viewModelScope.launch {
            // extraWidget goes through JSON and back to turn it into a typed CalendarInfo, whose
            // column can then be set before the object is stored back on the template.
            val calendar = TemplateHelper.getCalendar()?.apply {
                val json = JsonUtil.toJson(extraWidget)
                val info = JsonUtil.fromJson<CalendarInfo>(json)
                info.column = column
                extraWidget = info
            } ?: return@launch
            applyParam.postValue(
                ApplyParam(
                    widgetPath = TemplateHelper.saveTemplate(calendar),
                    needDownload = false,
                    validate = true
                )
            )
        }
    }

    /**
     * Same flow as readyCalendar, but with the class table template and ClassTableInfo.
     */
    private fun readyClass(column: Int) {
        viewModelScope.launch {
            val classTable = TemplateHelper.getClassTable()?.apply {
                val json = JsonUtil.toJson(extraWidget)
                val info = JsonUtil.fromJson<ClassTableInfo>(json)
                info.column = column
                extraWidget = info
            } ?: return@launch
            applyParam.postValue(
                ApplyParam(
                widgetPath = TemplateHelper.saveTemplate(classTable),
                needDownload = false,
                validate = true)
            )
        }
    }

    /**
     * Most of these previews build a base template from BaseTemplateFactory by id, save it, and
     * ask for a download; the time node entry instead reuses an existing template path.
     */
    private fun loadTime() {
        timeWidgetList.postValue(
            listOf(
                WidgetPreviewItem(
                    cover = R.drawable.cover_count_day_3,
                    widgetName = "计数日-方形",
                ) {
                    // A new factory is created on each tap; if getBaseApplyTemplate returns null
                    // the apply block is skipped and applyParam is left unchanged.
                    BaseTemplateFactory().getBaseApplyTemplate(3)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_count_day_4,
                    widgetName = "年度倒数日",
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(4)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_time_node,
                    widgetName = "时间节点",
                ) {
                    // If getTimeNode returns null, orEmpty falls back to an empty path instead of
                    // throwing. sizeType is a fixed value here rather than computed from row and
                    // column.
                    applyParam.value = ApplyParam(
                        widgetPath = TemplateHelper.getTimeNode()?.path.orEmpty(),
                        needDownload = false,
                        validate = true,
                        sizeType = 20042
                    )
                },
                WidgetPreviewItem(
                    ratio = 1f,
                    cover = R.drawable.cover_count_day_1,
                    widgetName = "计数日-简约便贴",
                    corner = 20f
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(1)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
                WidgetPreviewItem(
                    ratio = 1f,
                    cover = R.drawable.cover_count_day_2,
                    widgetName = "计数日-微型",
                    corner = 15f
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(2)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
            )
        )
    }

    /**
     * Two previews save factory templates; the third sends only a widgetType.
     */
    private fun loadImageWidget() {
        imageWidgetList.postValue(
            listOf(
                WidgetPreviewItem(
                    cover = R.drawable.cover_image_one,
                    widgetName = "贴图",
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(114)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_image_eve,
                    widgetName = "每日一图",
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(117)?.apply {
                        // Unlike the other factory templates in this class, this one also sets
                        // validate to true.
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            validate = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
                WidgetPreviewItem(
                    cover = R.drawable.cover_album,
                    widgetName = "桌面相册",
                ) {
                    applyParam.value = ApplyParam(
                        widgetType = 112
                    )
                },
            )
        )
    }

    /**
     * Both previews use factory templates; they differ in ratio and corner, so the two covers are
     * drawn at different shapes.
     */
    private fun loadTextWidget() {
        textWidgetList.postValue(
            listOf(
                WidgetPreviewItem(
                    ratio = 1.8f,
                    cover = R.drawable.cover_one_word,
                    widgetName = "一言",
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(106)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
                WidgetPreviewItem(
                    ratio = 2.2f,
                    cover = R.drawable.cover_poetry,
                    widgetName = "古诗词",
                    corner = 55f
                ) {
                    BaseTemplateFactory().getBaseApplyTemplate(121)?.apply {
                        applyParam.value = ApplyParam(
                            widgetPath = TemplateHelper.saveTemplate(this),
                            needDownload = true,
                            sizeType = WidgetHelper.getSizeType(row, column),
                        )
                    }
                },
            )
        )
    }

    /**
     * Returns true only if all three checks pass, and stops at the first one that fails.
     */
    fun allowApply() : Boolean {
        // Pinning a widget from the app through AppWidgetManager needs Android 8.0 (API 26) or
        // later, so older versions return false straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        } else if (!SystemInfoHelper.allowAddWidget()) {
            return false
        } else {
            val appWidgetManager =
                DwApplication.context.getSystemService(AppWidgetManager::class.java)
            // Even on API 26 and later the current launcher may not support pinning; this case is
            // logged so the failure can be traced.
            if (!appWidgetManager.isRequestPinAppWidgetSupported) {
                logE("add fail isRequestPin = false", TAG)
                return false
            }
            return true
        }
    }
}
