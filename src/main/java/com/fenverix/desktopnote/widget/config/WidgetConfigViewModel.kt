/*
 * Drives a widget configuration screen by keeping one loaded Template and exposing its state as
 * LiveData for the UI to observe. loadTemplate reads the template on the IO dispatcher, publishes
 * its parameter list and renders a cover bitmap. Edits go through setParamValue or
 * updateItemByKey, which change parameter objects in place and re-render. saveTemplate,
 * recordTemplateSave and prepareImport write the template back and post a flag to saveState.
 * template, alpha and loaded are only changed by code in this class, and every method that needs a
 * template does nothing useful until loadTemplate has set one.
 */
package com.fenverix.desktopnote.widget.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.card.model.ActionClick
import app.card.model.ExtraInfo
import app.card.model.ExtraParam
import app.card.model.Rect2
import app.card.model.Template
import app.clouddb.ReportHelper
import app.helper.logInfo
import app.helper.showToast
import app.media.TemplateHelper
import app.preview.PreviewItem
import app.template.WidgetViewLoader
import app.typeface.TypefaceHelper
import app.wallpaper.WallPaperLoader
import app.widget6.WidgetManager
import com.fenverix.common.app.DwApplication
import com.fenverix.common.viewmodel.BaseViewModel
import deeplink.DeepLinkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WidgetConfigViewModel : BaseViewModel() {

    val TAG = "WidgetConfigViewModel"
    val coverBitmap = MutableLiveData<Bitmap>()
    val paramList = MutableLiveData<List<ExtraParam>>()

    val saveState = MutableLiveData<Int>()  // 1-save, 2-导入编辑
    val typefaceKey = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    var loaded = false
        private set
    /**
     * Template types for which loadTemplate sets loaded to true.
     */
    private val supportedTypes = listOf(
        123,
        101
    )

    val wallPaper = MutableLiveData<Drawable>()
    val widgetUpdated = MutableLiveData<Boolean>()
    var template: Template? = null
        private set
    /**
     * Set only for template type 123 when a type-410 parameter gets an int value, as that value
     * divided by 100, so 60 gives 0.6; otherwise it keeps its last value.
     */
    var alpha = 0f
        private set

    /** The card's background: its first element when that is a rect, whose corner is a share of half the short side. */
    private fun backgroundRect() = template?.elements?.firstOrNull() as? Rect2

    /**
     * False when there is no template or its first element is not a Rect2.
     */
    fun isRounded() = (backgroundRect()?.corner ?: 0f) > 0f

    fun cornerRadius() = backgroundRect()?.corner ?: 0f

    fun refreshBackground() {
        viewModelScope.launch(Dispatchers.IO) {
            wallPaper.postValue(WallPaperLoader.load())
        }
    }

    /**
     * Reports -1 as the type when no template is loaded, then saves with flag 1 so the preview
     * image is written too.
     */
    fun recordTemplateSave() {
        ReportHelper.reportWidgetApplied(template?.templateType ?: -1)
        saveTemplate(1)
    }

    /**
     * With no template the coroutine returns early and saveState is not posted. Flag 1 also stores
     * the current cover bitmap as the preview if one exists. Flag 2 stores only the template.
     */
    fun saveTemplate(flag: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val cur = template ?: return@launch
            if (flag == 1) {
                coverBitmap.value?.also {
                    TemplateHelper.saveTemplatePreview(it, cur)
                }
            }
            cur.createTime = System.currentTimeMillis()
            TemplateHelper.saveTemplate(cur)
            saveState.postValue(flag)
        }
    }

    /**
     * The parameter object is changed in place, so paramList is not posted again. A position
     * outside the list makes get throw. A null list leaves nothing changed, but a re-render still
     * happens.
     */
    fun setParamValue(
        position: Int,
        valueInt: Int?,
        valueStr: String?,
        updateBitmap: Boolean = false
    ): ExtraParam? {
        val item = paramList.value?.get(position)
        valueInt?.also {
            item?.valueInt = it
            if (template?.templateType == 123 && item?.type == 410) {
                alpha = it.toFloat() / 100
            }
        }
        valueStr?.also {
            item?.valueStr = it
        }
        // Re-renders on every call, passing updateBitmap through as focusUpdateData.
        updateBitmap(DwApplication.context, updateBitmap)
        when (item?.type) {
            407 -> {
                // typefaceKey is set directly, so this must run on the main thread.
                typefaceKey.value = item?.valueStr
            }
        }

        return item
    }

    fun updateItemByKey(key: String, valueInt: Int?, valueStr: String?) {
        var position = -1
        // The loop does not stop at a match, so with duplicate keys the last matching index is
        // used. With no match, nothing changes.
        paramList.value?.forEachIndexed { index, param ->
            if (param.key == key) {
                position = index
            }
        }
        if (position >= 0) {
            setParamValue(position, valueInt, valueStr)
        }
    }

    val animProgress = MutableLiveData<Float>()
    fun startAnim() {
        viewModelScope.launch(Dispatchers.IO) {
            var p = 0.5f
            var midpointCount = 0
            var isIncrease = true
            var loop = 0

            // swing between 0.25 and 1 until 0.5 is reached five times, then post -1
            while (loop < 5) {
                animProgress.postValue(p)
                delay(35)
                // The direction flips only after a value at or past an end has been posted, so 1
                // and 0.25 are each shown before the swing turns back.
                if (p >= 1f) isIncrease = false
                else if (p <= 0.25f) isIncrease = true

                if (isIncrease) {
                    p += 0.05f
                } else {
                    p -= 0.05f
                }

                if (p == 0.5f) midpointCount++
                loop = midpointCount
            }
            // A value outside the 0.25–1 range marks the end of the animation for observers.
            animProgress.postValue(-1f)
        }
    }

    @Suppress("NewApi")
    fun updateBitmap(context: Context, focusUpdateData: Boolean = false) {
        val cur = this.template ?: return
        // loading goes true before the work is queued and false after the render, so each call
        // shows its own loading cycle.
        loading.postValue(true)
        // Timed from before launch, so the logged cost includes waiting for the IO dispatcher as
        // well as rendering.
        val st = SystemClock.elapsedRealtime()
        viewModelScope.launch(Dispatchers.IO) {
            val bitmap = WidgetViewLoader(context, 0, true).render(cur, focusUpdateData)
            logInfo("build bitmap cost [${SystemClock.elapsedRealtime() - st}]", "updateBitmap")
            loading.postValue(false)
            // Several calls each launch their own render, and whichever finishes last sets the
            // final cover.
            coverBitmap.postValue(bitmap)
        }
    }

    @Suppress("NewApi")
    fun updateWidget(appWidget: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            WidgetManager(DwApplication.context).updateWidget(appWidget)
            // Posted only after updateWidget returns, so observers know the home-screen widget has
            // been refreshed.
            widgetUpdated.postValue(true)
        }
    }

    fun showFontPicker(activity: FragmentActivity, typeface: String) {
        TypefaceHelper().downloadFontByKey(
            viewModelScope, typeface, activity.supportFragmentManager
        ) {
            // The preview is re-rendered only when the font download reports success.
            if (it) {
                updateBitmap(activity)
            }
        }
    }

    fun prepareImport() {
        ReportHelper.reportImportEdit(template?.templateType ?: -1)
        // Converts the card to type 122 with empty extra parameters. Click actions that open
        // widget_config_activity are replaced with a blank ActionClick, and the edited elements
        // are copied into freeWidget.
        template?.extraParamInfo = ExtraInfo()
        template?.templateType = 122
        template?.elements?.also { elements ->
            elements.forEach {
                val action =
                    (DeepLinkUtil.instance.parseDeepLink(it.actionClick.deeplink).first as String)
                logInfo("action=$action", "importEdit")
                if (action == "widget_config_activity") {
                    it.actionClick = ActionClick()
                }
            }
            template?.freeWidget?.setElements(elements)
        }
        // Flag 2 saves without writing a preview image.
        saveTemplate(2)
    }

    fun loadTemplate(context: Context, previewData: PreviewItem, enterFrom: ConfigFrom) {
        val path = previewData.path
        if (path.isEmpty()) {
            showToast("预览失败")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            var template = TemplateHelper.loadTemplate(path) ?: return@launch
            // Entries from the manager or the desktop edit the stored template itself. Any other
            // entry works on a clone with a new id, named after the preview title.
            if (!listOf(ConfigFrom.MANAGER_UPDATE, ConfigFrom.MANAGER_BIND, ConfigFrom.DESKTOP)
                    .contains(enterFrom)
            ) {
                template = TemplateHelper.cloneTemplateWithNewId(template)
                template.templateName = previewData.title
            }
            this@WidgetConfigViewModel.template = template
            loaded = supportedTypes.contains(this@WidgetConfigViewModel.template?.templateType)
            // Posts the template's own list, so later setParamValue edits change the template that
            // gets saved.
            paramList.postValue(this@WidgetConfigViewModel.template!!.extraParamInfo.extraParamList)
            updateBitmap(context, true)
        }
    }

    companion object
}
