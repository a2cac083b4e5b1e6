/*
 * Hosts the screen where a widget template is previewed and its parameters are tuned before the
 * widget is added to or updated on the home screen. initIntentData works out the entry route
 * (ConfigFrom) from intent extras and builds previewData. observeViewModel then ties
 * WidgetConfigViewModel's LiveData to the preview image, the parameter list and the apply button,
 * and starts loading with loadTemplate. Each parameter row writes through viewModel.setParamValue
 * using the row's index in the view model's full list. Picker activities receive that same index
 * as their request code, so onActivityResult can write the result back to the right parameter.
 * Once the apply button starts a save, saveState either opens the editor or calls applyWidget,
 * which updates an existing widget id in place or adds a new widget through WidgetApplier.
 */
package com.fenverix.desktopnote.widget.config

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.LoadingView
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import com.fenverix.desktopnote.source.color.ColorsSelectFragment
import com.fenverix.desktopnote.source.image.MediaSelectActivity
import com.fenverix.desktopnote.source.image.MediaSource
import com.fenverix.desktopnote.source.rss.SelectRssLinkFragment
import com.fenverix.desktopnote.source.video.AudioSelectActivity
import com.fenverix.desktopnote.template.edit.deeplink.DeeplinkSelectFragment
import com.fenverix.desktopnote.template.edit.view.EditActivity
import com.fenverix.desktopnote.widget.apply.AlbumApplyActivity
import com.fenverix.desktopnote.widget.apply.WidgetApplier
import deeplink.DeepLinkUtil
import app.render.GradientRoundRectDrawable
import com.example.libui.hide
import androidx.core.view.isVisible
import com.example.libui.show
import app.media.ImageListCodec
import app.media.TemplateHelper
import media.MediaInfo
import app.card.model.ExtraParam
import com.fenverix.common.pref.PrefUtil
import app.preview.PreviewItem
import datetime.DateUtils
import app.typeface.TypefaceHelper
import app.ui.RoundRectGlowDrawable
import app.ui.SelectItem
import app.helper.DisplayHelper
import app.helper.GsonUtil
import app.helper.IntentLogger
import app.helper.PermissionHelper
import app.helper.logInfo
import app.helper.showToast
import app.widget2.WidgetHelper
import java.io.File
import java.util.Calendar

/**
 * Both lateinit fields below must be set by initIntentData before anything reads them;
 * observeViewModel returns early when previewData was never set.
 */
class WidgetConfigActivity : BaseActivity() {

    /**
     * Owns the template, its full parameter list and every LiveData this screen observes; all
     * parameter edits go through setParamValue on it.
     */
    private val viewModel: WidgetConfigViewModel by lazy { obtainViewModel(WidgetConfigViewModel::class.java) }

    /**
     * Holds only the visible parameters (observeViewModel filters out type 416 and the table_title
     * key), so an adapter position can differ from the view model index; setupParamList picks the
     * layout for each row.
     */
    private val paramAdapter by lazy { BaseAdapter<ExtraParam>(-1) }

    /**
     * Used only by applyWidget, for routes that add a new widget instead of updating one in place.
     */
    private val widgetApplier by lazy { WidgetApplier(this) }

    /**
     * Decoded from the key_preview_data JSON extra, or built from a template path and widget id
     * when that extra is empty.
     */
    private lateinit var previewData: PreviewItem

    /**
     * Decides the apply button text, which widget id applyWidget uses, whether import is offered
     * and whether finish hides the task from recents.
     */
    private lateinit var enterFrom: ConfigFrom

    override fun getLayoutId() = R.layout.activity_widget_config

    override fun onInitViews() {
        super.onInitViews()
        // Sets the background and the parameter panel mask before any intent data is read.
        refreshWallpaperBackground()
    }

    override fun initIntentData() {
        super.initIntentData()
        val previewStr = intent.getStringExtra("key_preview_data")
        // No preview JSON means the screen was opened for a widget already on the desktop, which
        // must come with a template path.
        if (previewStr.isNullOrEmpty()) {
            val path = intent.getStringExtra("template_path")
            val widgetId = intent.getIntExtra("app_widget_id", 0)
            if (path == null) {
                // Set before finish because the overridden finish reads enterFrom, which would
                // otherwise still be uninitialised.
                enterFrom = ConfigFrom.DESKTOP
                finish()
                return
            }
            // A desktop widget gets an empty title, a fixed description and import disabled; a
            // missing app_widget_id extra gives 0.
            previewData = PreviewItem(
                "", "正在使用中 | 调整样式后点击更新组件，桌面上的组件将会同步更新样式。", path,
                allowImportEdit = false, appWidgetId = widgetId
            )
        } else {
            previewData = GsonUtil.getGson().fromJson(previewStr, PreviewItem::class.java)
        }
        val mode = intent.getIntExtra("key_manager_mode", -1)
        // Order matters: a missing preview JSON wins, then the manager mode, then the widget id.
        // For example, JSON with mode 2 and appWidgetId 5 is MANAGER_BIND; JSON with no mode and
        // appWidgetId 5 is DESKTOP_LIST_PAGE; the same with appWidgetId 0 is LIST_PAGE.
        enterFrom = when {
            previewStr.isNullOrEmpty() -> ConfigFrom.DESKTOP
            mode == 1 -> ConfigFrom.MANAGER_UPDATE
            mode == 2 -> ConfigFrom.MANAGER_BIND
            previewData.appWidgetId > 0 -> ConfigFrom.DESKTOP_LIST_PAGE
            else -> ConfigFrom.LIST_PAGE
        }
        // The adapter and its bind logic are installed before observeViewModel starts feeding
        // paramList into it.
        setupParamList()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
        val btnApply = findViewById<TextView>(R.id.btn_apply)
        updateApplyButtonText()
        btnApply.background = RoundRectGlowDrawable(getColor(R.color.strong_80p), 200f)
        // The label is blanked while the loading animation runs; animProgress sending -1 puts it
        // back via updateApplyButtonText.
        btnApply.setOnClickListener {
            findViewById<LoadingView>(R.id.loading_view).show()
            btnApply.text = ""
            viewModel.startAnim()
            viewModel.recordTemplateSave()
        }
        val btnOpenParam = findViewById<TextView>(R.id.btn_open_param)
        val rvParam = findViewById<RecyclerView>(R.id.rv_param)
        // Only a first colour; the posted setParamPanelOpen call below replaces it once layout is
        // done.
        btnOpenParam.background = RoundRectGlowDrawable(
            getColor(if (!rvParam.isVisible) R.color.black_20p else R.color.strong_80p),
            10f
        )
        btnOpenParam.setOnClickListener {
            setParamPanelOpen(!findViewById<RecyclerView>(R.id.rv_param).isVisible)
        }
        // Posted so the call runs after layout, because the closed state sizes the mask from the
        // measured heights of ll_title and fl_apply, which are still 0 before layout.
        btnOpenParam.post {
            setParamPanelOpen(false)
        }
        findViewById<TextView>(R.id.tv_widget_title).text = previewData.title
        findViewById<TextView>(R.id.tv_widget_desc).text = previewData.desc
    }

    override fun finish() {
        // A desktop-launched screen takes its task out of recents before closing.
        if (enterFrom == ConfigFrom.DESKTOP) {
            clearTask()
        }
        super.finish()
    }

    override fun observeViewModel() {
        // initIntentData closed the screen without a template path; there is nothing to load.
        if (!::previewData.isInitialized) return
        val vm = viewModel
        // The preview ImageView is sized to the bitmap's pixel size, so the bitmap is shown
        // unscaled.
        vm.coverBitmap.observe(this) { b ->
            if (b == null) return@observe
            val ivPreview = findViewById<ImageView>(R.id.iv_preview)
            val layoutParams = ivPreview.layoutParams
            layoutParams.width = b.width
            layoutParams.height = b.height
            ivPreview.layoutParams = layoutParams
            ivPreview.setImageBitmap(b)
            ivPreview.setOnClickListener {
                showToast("添加到桌面才支持触摸事件哦")
            }
            if (vm.isRounded()) {
                val measuredHeight = ivPreview.measuredHeight
                val measuredWidth = ivPreview.measuredWidth
                // Radius is half the shorter side times the view model's factor; for example
                // 300x200 measured with a factor of 0.2 gives 200 / 2 * 0.2 = 20px.
                val cornerRadius = minOf(measuredWidth, measuredHeight) / 2f * vm.cornerRadius()
                val previewBackground = RoundRectGlowDrawable(0, cornerRadius)
                previewBackground.setSize(measuredWidth, measuredHeight)
                previewBackground.addBorder(Color.WHITE)
                ivPreview.background = previewBackground
            }
            val btnImport = findViewById<TextView>(R.id.btn_import)
            btnImport.isVisible = isImportEnabled()
            // When import is offered, the apply frame gets 16dp side padding and a different apply
            // background so both buttons fit in the row.
            if (isImportEnabled()) {
                btnImport.setTextColor(getColor(R.color.white))
                btnImport.background = null
                btnImport.setOnClickListener {
                    vm.prepareImport()
                }
                val flApply = findViewById<FrameLayout>(R.id.fl_apply)
                flApply.setPadding(
                    DisplayHelper.dpToPx(16f),
                    flApply.paddingTop,
                    DisplayHelper.dpToPx(16f),
                    flApply.paddingBottom
                )
                findViewById<TextView>(R.id.btn_apply).background =
                    RoundRectGlowDrawable(getColor(R.color.strong), 100f)
            }
        }
        vm.loading.observe(this) { isLoading ->
            findViewById<LinearLayout>(R.id.progress_load_bitmap).isVisible = isLoading
            // Apply stays disabled while the preview bitmap is loading.
            findViewById<TextView>(R.id.btn_apply).isEnabled = !isLoading
        }

        vm.paramList.observe(this) { params ->
            val item = params.filter { it.type != 416 && it.key != "table_title" }
            paramAdapter.replaceData(item)
        }

        vm.saveState.observe(this) { mode ->
            val template = viewModel.template ?: return@observe
            val path = template.savePath ?: return@observe
            if (mode != null && mode == 2) {
                openEditor(path)
            } else {
                applyWidget(path)
            }
        }

        vm.typefaceKey.observe(this) { typefaceKey ->
            if (typefaceKey != "type_face_default") {
                val fontFile = TypefaceHelper.fontFile(typefaceKey)
                if (!fontFile.exists()) {
                    showFontDownloadDialog(typefaceKey)
                }
            }
        }

        // Gets the route so the view model can load the template for this entry path.
        vm.loadTemplate(this, previewData, enterFrom)
        vm.wallPaper.observe(this) { drawable ->
            findViewById<ConstraintLayout>(R.id.con_config_root).background = drawable
        }
        vm.widgetUpdated.observe(this) {
            // Sent after updateWidget finishes for the in-place update routes; the screen closes
            // on it.
            showToast("更新成功，前往桌面查看")
            finish()
        }
        vm.animProgress.observe(this) { radius ->
            if (radius == -1f) {
                findViewById<LoadingView>(R.id.loading_view).hide()
                updateApplyButtonText()
                findViewById<LoadingView>(R.id.loading_view).setRadius(0.5f)
            } else {
                findViewById<LoadingView>(R.id.loading_view).setRadius(radius)
            }
        }
    }

    private fun updateApplyButtonText() {
        // DESKTOP and MANAGER_UPDATE share one label, MANAGER_BIND has its own, and LIST_PAGE and
        // DESKTOP_LIST_PAGE share the default.
        findViewById<TextView>(R.id.btn_apply).text =
            when (enterFrom) {
                ConfigFrom.DESKTOP -> "更新组件"
                ConfigFrom.MANAGER_UPDATE -> "更新组件"
                ConfigFrom.MANAGER_BIND -> "重新添加"
                else -> "添加到桌面"
            }
    }

    /**
     * requestCode is the parameter's index, so the selection comes back to onActivityResult for
     * that parameter.
     */
    private fun launchMediaSelect(
        requestCode: Int,
        pathList: List<String>,
        nameList: List<String>,
        maxSelectCount: Int,
        paramType: Int
    ) {
        val intent = Intent(this, MediaSelectActivity::class.java).apply {
            putExtra("key_max_select_count", maxSelectCount)
        }
        val mediaList = ArrayList<MediaInfo>()
        // Paths and names pair by index with an empty id; a missing name becomes an empty title,
        // so paths [a, b] with names [x] give (a, x) and (b, "").
        pathList.forEachIndexed { i, p ->
            val title = nameList.getOrNull(i) ?: ""
            mediaList.add(MediaInfo("", p, title))
        }
        // Type 417 picks app icons, type 420 picks a video or GIF, and every other type picks
        // images.
        val mediaSource = when (paramType) {
            417 -> MediaSource.APP_ICON
            420 -> MediaSource.VIDEO_GIF
            else -> MediaSource.IMAGE
        }
        // A video or GIF pick is limited to one item and does not send the current list.
        if (mediaSource == MediaSource.VIDEO_GIF) {
            intent.putExtra("key_max_select_count", 1)
            intent.putExtra("key_is_save_video", true)
        } else {
            intent.putExtra("key_media_list", GsonUtil.toJson(mediaList))
        }
        // The source goes as an enum ordinal, so MediaSelectActivity must decode it with the same
        // MediaSource order; reordering the enum changes what is picked.
        intent.putExtra("key_source_type", mediaSource.ordinal)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Both options return to onActivityResult with the parameter index as request code, where a
     * result carrying key_start_time is handled as music by applySelectedMusic.
     */
    private fun showMusicSelector(position: Int) {
        val dlg = BottomSelectDialog(
            listOf(
                SelectItem("选择音频") {
                    val intent = Intent(this, AudioSelectActivity::class.java)
                    startActivityForResult(intent, position)
                },
                SelectItem("从视频提取") {
                    val intent = Intent(this, MediaSelectActivity::class.java)
                    val mediaSource = MediaSource.VIDEO_GIF

                    // Unlike the 420 image path, this video pick asks for no saved video, with one
                    // item and auto scaling.
                    intent.putExtra("key_auto_scale", true)
                    intent.putExtra("key_max_select_count", 1)
                    intent.putExtra("key_source_type", mediaSource.ordinal)
                    intent.putExtra("key_is_save_video", false)

                    startActivityForResult(intent, position)
                }
            )
        )
        dlg.show(supportFragmentManager, "configMusicSelector")
    }

    /**
     * The result comes back with keyAlbumId and key_image_path and is stored by setAlbumParam at
     * this parameter index.
     */
    private fun launchAlbumApply(requestCode: Int) {
        val intent = Intent(this, AlbumApplyActivity::class.java)
        startActivityForResult(intent, requestCode)
    }

    private fun setupParamList() {
        // Picks the item layout by parameter type
        paramAdapter.setLayoutProvider { l, p ->
            when (l[p].type) {
                401, 408, 409, 412, 419 -> R.layout.item_param_select_string
                402, 404, 413, 415, 417, 420, 421 -> R.layout.item_param_color
                405, 407 -> R.layout.item_param_type
                406, 410 -> R.layout.item_param_int
                411, 418 -> R.layout.item_param_bool
                else -> R.layout.item_param_select_string
            }
        }
        paramAdapter.setBindListener { l, v, pos ->
            val h = l[pos]
            // Hidden entries are filtered from the adapter, so the view model index is looked up.
            val p = viewModel.paramList.value?.indexOfFirst { it === h }?.takeIf { it >= 0 } ?: pos
            // These types show their name inside their own widget
            if (!listOf(405, 407, 406, 410).contains(h.type)) {
                v.findViewById<TextView>(R.id.tv_param_name).text = h.name
            }
            // Selected and unselected chip colours used by the 405 and 407 choice rows.
            val btnSelectColorInt = getColor(R.color.strong_80p)
            val disableBtnColorInt = getColor(R.color.black_30p)

            when (h.type) {
                // Plain text: the confirmed text is shown directly and saved as the string value,
                // with no rebind of the row.
                401 -> {
                    val tvInputValue = v.findViewById<TextView>(R.id.tv_param_string)
                    tvInputValue.text = h.valueStr
                    v.setOnClickListener {
                        InputTextDialog(h.name, h.valueStr, onConfirm = {
                            tvInputValue.text = it
                            viewModel.setParamValue(p, null, it)
                        }).show(supportFragmentManager, "PARAM_TEXT")
                    }
                }

                // Image-like types: splitImages gives a pair of path and name lists. Type 420
                // previews the second half of splitKeyValue instead, and a failed load shows the
                // example drawable.
                402, 415, 417, 420 -> {
                    val ivImage = v.findViewById<ImageView>(R.id.iv_param_image)
                    val imageList = ImageListCodec.splitImages(h.valueStr)
                    val pic = if (h.type == 420) {
                        h.splitKeyValue().second
                    } else {
                        imageList.first.firstOrNull()
                    }
                    Glide.with(ivImage.context)
                        .load(pic)
                        .error(R.drawable.image_example)
                        .into(ivImage)
                    v.setOnClickListener {
                        // The picker may return up to one item per element this parameter drives;
                        // a parameter tied to 3 elements allows 3.
                        launchMediaSelect(
                            p,
                            imageList.first,
                            imageList.second,
                            h.elementIds.size,
                            h.type
                        )
                    }
                }

                // A date: a non-zero valueStr is a fixed time in milliseconds; 0 means today plus
                // valueInt days, so valueInt 7 shows now + 7 * 86,400,000 ms. A picked date is
                // saved as its millisecond string.
                403 -> {
                    val tv = v.findViewById<TextView>(R.id.tv_param_string)
                    val time = h.valueStr.toLong().takeIf { it != 0L }
                        ?: (System.currentTimeMillis() + h.valueInt * 86400000L)
                    tv.text = DateUtils.format2(time, "yyyy-MM-dd")
                    v.setOnClickListener {
                        showDatePicker {
                            tv.text = DateUtils.format2(it, "yyyy-MM-dd")
                            viewModel.setParamValue(p, null, it.toString())
                        }
                    }
                }

                // A single colour: an empty value is shown as white. color is kept in the closure
                // so reopening the picker starts from the last pick.
                404 -> {
                    val ivColor = v.findViewById<ImageView>(R.id.iv_param_image)
                    var color = h.valueStr.takeIf { it.isNotEmpty() } ?: "#ffffff"
                    RoundRectGlowDrawable(Color.parseColor(color), 10f)
                        .let {
                            it.addBorder(getColor(R.color.black_20p))
                            ivColor.setImageDrawable(it)
                        }
                    v.setOnClickListener {
                        val colorPicker = ColorPickFragment()
                        colorPicker.setColorParams(color)
                        colorPicker.setOnColorSelectedListener { cc ->
                            color = cc
                            viewModel.setParamValue(p, null, cc)
                            RoundRectGlowDrawable(Color.parseColor(cc), 10f).let {
                                it.addBorder()
                                ivColor.setImageDrawable(it)
                            }
                        }
                        colorPicker.show(supportFragmentManager, "PARAM_COLOR")
                    }
                }

                // An integer choice: selectType lives in this row's adapter. A tap on the current
                // choice does nothing; any other tap saves the new int and redraws every chip so
                // the old one loses its highlight.
                405 -> {
                    val rvSelectType = v.findViewById<RecyclerView>(R.id.rv_param_type)
                    val typeAdapter =
                        BaseAdapter<Pair<String, Int>>(R.layout.item_btn_select).apply {
                            var selectType: Int = h.valueInt
                            setBindListener { listS, vS, pS ->
                                val type: Int = listS[pS].second
                                val btnText: String = listS[pS].first
                                val btnColorInt: Int =
                                    if (selectType == type) btnSelectColorInt else disableBtnColorInt
                                val btnSelect = vS.findViewById<TextView>(R.id.btn_select)
                                btnSelect.background = RoundRectGlowDrawable(btnColorInt, 21f)
                                btnSelect.text = btnText
                                vS.setOnClickListener {
                                    if (selectType == type) return@setOnClickListener
                                    selectType = type
                                    if (h.key == "table_title") {
                                        viewModel.updateItemByKey("table_title", type, null)
                                    }
                                    viewModel.setParamValue(p, type, null, true)
                                    notifyItemRangeChanged(0, listS.size)
                                }
                            }
                        }
                    rvSelectType.adapter = typeAdapter
                    rvSelectType.layoutManager =
                        LinearLayoutManager(this@WidgetConfigActivity).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    // name is written as "label1#label2:value1,value2". Labels and values
                    // pair by index, so there must be at least as many values as labels or
                    // indexing throws.
                    h.name.split(":").let {
                        // For example, "A#B:1,2" yields [("A", 1), ("B", 2)].
                        val paramNames = it[0].split("#")
                        val paramValues = it[1].split(",")
                        val selects = ArrayList<Pair<String, Int>>()
                        for (i in paramNames.indices) {
                            selects.add(Pair(paramNames[i], paramValues[i].toInt()))
                        }
                        typeAdapter.replaceData(selects)
                    }
                }

                // A number slider: valueStr holds "min,max" and valueInt the current value, so
                // "0,100" with 30 sets a 0–100 range at 30; the value is saved only when a slide
                // ends.
                406, 410 -> {
                    val psvInt = v.findViewById<PullSelectorView>(R.id.psv_param_int)
                    val range = h.valueStr.split(",")
                    psvInt.setRange(
                        range[0].toInt(),
                        range[1].toInt(),
                        h.valueInt
                    )
                        .setColors(
                            getColor(R.color.transparent).toLong(),
                            getColor(R.color.gray).toLong(),
                            getColor(R.color.translucent_main2).toLong(),
                            getColor(R.color.black_10p).toLong()
                        )
                        .setTextColor(getColor(R.color.white).toLong())
                        .setTitle(h.name)
                        .refresh()
                    psvInt.setOnSlideEndListener { value ->
                        viewModel.setParamValue(p, value, null)
                    }
                }

                // Same chip row as 405, but choices stay strings and are saved into valueStr, e.g.
                // "A#B:x,y" gives ("A", "x") and ("B", "y").
                407 -> {
                    val rvSelectType = v.findViewById<RecyclerView>(R.id.rv_param_type)
                    val typeAdapter =
                        BaseAdapter<Pair<String, String>>(R.layout.item_btn_select).apply {
                            var selectType: String = h.valueStr
                            setBindListener { listS, vS, pS ->
                                val type = listS[pS].second
                                val btnText: String = listS[pS].first
                                val btnColorInt: Int =
                                    if (selectType == type) btnSelectColorInt else disableBtnColorInt
                                val btnSelect = vS.findViewById<TextView>(R.id.btn_select)
                                btnSelect.background = RoundRectGlowDrawable(btnColorInt, 21f)
                                btnSelect.text = btnText
                                vS.setOnClickListener {
                                    if (selectType == type) return@setOnClickListener
                                    selectType = type
                                    viewModel.setParamValue(p, null, type)
                                    notifyItemRangeChanged(0, listS.size)
                                }
                            }
                        }
                    rvSelectType.adapter = typeAdapter
                    rvSelectType.layoutManager =
                        LinearLayoutManager(this@WidgetConfigActivity).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }

                    h.name.split(":").let {
                        val paramNames = it[0].split("#")
                        val paramValues = it[1].split(",")
                        val selects = ArrayList<Pair<String, String>>()
                        for (i in paramNames.indices) {
                            selects.add(Pair(paramNames[i], paramValues[i]))
                        }
                        typeAdapter.replaceData(selects)
                    }
                }

                // A deeplink stored as "name:deeplink"; only the part before the first colon is
                // shown, so colons inside the link itself do not affect the label.
                408 -> {
                    val tvInsertText = v.findViewById<TextView>(R.id.tv_param_string)
                    val defaultLink = h.valueStr.split(":")
                    tvInsertText.text = defaultLink[0]
                    v.setOnClickListener {
                        val dlg = DeeplinkSelectFragment()
                        dlg.setOnActionListener {
                            tvInsertText.text = it.name
                            viewModel.setParamValue(p, null, "${it.name}:${it.deeplink}")
                        }
                        dlg.show(supportFragmentManager, "showDeeplinkDialog")
                    }
                }

                // A text template: the first %s is shown to the user as T, and on confirm the
                // first T becomes %s again.
                409 -> {
                    val tvInsertText = v.findViewById<TextView>(R.id.tv_param_string)
                    tvInsertText.text = h.valueStr.replaceFirst("%s", "T")
                    v.setOnClickListener {
                        InputTextDialog(
                            h.name,
                            tvInsertText.text.toString(),
                            "T表示文本插入的位置\n举例：输入《T》表示文本被插入到书名号中",
                            onConfirm = {
                                val str = it.takeIf { it.contains("T") } ?: "${it}T"
                                tvInsertText.text = str
                                val index = str.indexOf("T")
                                viewModel.setParamValue(
                                    p,
                                    null,
                                    str.replaceRange(
                                        index,
                                        index + 1,
                                        "%s"
                                    )
                                )
                            }
                        ).show(supportFragmentManager, "PARAM_TEXT")
                    }
                }

                411, 418 -> {
                    val sw = v.findViewById<Switch>(R.id.sw_param_bool)
                    // 1 means on, and any other value shows off. A recycled row's listener is
                    // taken off first, so setting the state does not change its old parameter.
                    sw.setOnCheckedChangeListener(null)
                    sw.isChecked = h.valueInt == 1
                    sw.setOnCheckedChangeListener { _, isChecked ->
                        viewModel.setParamValue(p, if (isChecked) 1 else 0, null)
                    }
                }

                // Music: valueStr is a deeplink whose key_music_path gives the file name shown,
                // e.g. "/sdcard/a/b.mp3" shows "b.mp3". An empty value, a missing key or a parse
                // error shows the fallback label.
                412 -> {
                    val tvInsertText = v.findViewById<TextView>(R.id.tv_param_string)
                    val title: String = try {
                        if (h.valueStr.isEmpty()) {
                            "请选择音频"
                        } else {
                            val data = DeepLinkUtil.parseDeepLink(h.valueStr).second["key_music_path"]
                            data?.split(File.separator)?.last() ?: "请选择音频"
                        }
                    } catch (t: Throwable) {
                        "请选择音频"
                    }
                    tvInsertText.text = title
                    v.setOnClickListener {
                        showMusicSelector(p)
                    }
                }

                // An album: valueStr is "albumId#imagePath" as written by setAlbumParam, and only
                // the image part is previewed; a value without # has no image part.
                413 -> {
                    val ivImage = v.findViewById<ImageView>(R.id.iv_param_image)
                    val imageParts = h.valueStr.split("#")
                    val picPath = if (imageParts.size > 1) imageParts[1] else ""
                    Glide.with(ivImage.context)
                        .load(picPath)
                        .error(R.drawable.ic_empty)
                        .into(ivImage)
                    v.setOnClickListener {
                        launchAlbumApply(p)
                    }
                }

                // An RSS link: the picked link is shown and saved as the string value.
                419 -> {
                    val tvRss = v.findViewById<TextView>(R.id.tv_param_string)
                    tvRss.text = h.valueStr
                    v.setOnClickListener {
                        SelectRssLinkFragment {
                            tvRss.text = it
                            viewModel.setParamValue(p, null, it, true)
                        }.show(supportFragmentManager, "PARAM_RSS")
                    }
                }

                // A gradient: the first parsed colour is the base and every colour goes into the
                // gradient.
                421 -> {
                    val ivGradient = v.findViewById<ImageView>(R.id.iv_param_image)
                    val colors = h.splitColors().map { Color.parseColor(it) }.toIntArray()
                    GradientRoundRectDrawable(colors[0], 10f)
                        .also { d ->
                            d.setGradient(colors, 2250)
                            d.addBorder()
                        }.let { d ->
                            ivGradient.setImageDrawable(d)
                        }
                    v.setOnClickListener {
                        val colorsSelect = ColorsSelectFragment()
                        colorsSelect.showWithColors(h.splitColors()) {
                            // An empty pick leaves the parameter as it is; otherwise the joined
                            // colours are saved and the preview is rebuilt.
                            if (it.isEmpty()) return@showWithColors
                            viewModel.setParamValue(p, null, h.joinColors(it))
                            h.splitColors().map { c -> Color.parseColor(c) }.toIntArray().let { newColors ->
                                val d = GradientRoundRectDrawable(newColors[0], 10f)
                                d.setGradient(newColors, 2250)
                                d.addBorder()
                                ivGradient.setImageDrawable(d)
                            }
                        }
                        colorsSelect.show(supportFragmentManager, "PARAM_COLOR_S")
                    }
                }

                else -> {

                }
            }
        }

        // A vertical list; it stays hidden until setParamPanelOpen(true).
        findViewById<RecyclerView>(R.id.rv_param).apply {
            adapter = paramAdapter
            layoutManager = LinearLayoutManager(this@WidgetConfigActivity)
        }
    }

    /**
     * Request code 25 is not a parameter index; the editor's key_is_back_edit result is passed on
     * by onActivityResult.
     */
    private fun openEditor(path: String) {
        startActivityForResult(
            Intent(this, EditActivity::class.java).also {
                val bundle = Bundle().apply {
                    putString("template_key", path)
                    putString("key_enter_from", "value_from_config")
                }
                it.putExtras(bundle)
            },
            25
        )
    }

    private fun applyWidget(path: String) {
        // DESKTOP uses the widget id from the launch intent, MANAGER_BIND uses 0 to add a fresh
        // widget, and every other route uses the id from previewData.
        val widgetId = if (enterFrom == ConfigFrom.DESKTOP) {
            intent.getIntExtra("app_widget_id", 0)
        } else if (enterFrom != ConfigFrom.MANAGER_BIND) {
            previewData.appWidgetId
        } else {
            0
        }
        logInfo("applyWidget-isFromDesktop:${enterFrom}", "WidgetConfigActivity_Log")
        // These two routes update the existing widget in place and close when widgetUpdated fires.
        if (enterFrom == ConfigFrom.DESKTOP || enterFrom == ConfigFrom.MANAGER_UPDATE) {
            viewModel.updateWidget(widgetId)
            return
        }
        val template = viewModel.template
        // The provider class follows the template's grid size, defaulting to 2 rows by 4 columns
        // when there is no template.
        val cls = WidgetHelper.getProviderClass(template?.row ?: 2, template?.column ?: 4)
        widgetApplier.applyWidget(widgetId, path, cls) { success ->
            if (success) {
                if (enterFrom == ConfigFrom.MANAGER_BIND) {
                    TemplateHelper.deleteWidget(previewData.appWidgetId)
                }
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Returns the picked date at 00:00:01 local time; DatePicker's zero-based month matches
     * Calendar's.
     */
    private fun showDatePicker(callback: (Long) -> Unit) {
        val dialog = Dialog(this)
        val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null, false)
        dialog.setContentView(rootView)
        val datePicker = rootView.findViewById<DatePicker>(R.id.dialog_datePicker)
        val btnConfirm = rootView.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val btnCancel = rootView.findViewById<TextView>(R.id.dialog_data_pick_cancel)
        btnConfirm.text = "确认"
        btnCancel.text = "取消"
        btnConfirm.setOnClickListener {
            callback(Calendar.getInstance().also {
                // set leaves MILLISECOND at the current time's value, so the result falls between
                // 00:00:01.000 and 00:00:01.999 on that date.
                it.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 1)
            }.timeInMillis)
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Hides this app's first task from the recents screen; with no tasks it does nothing.
     */
    private fun clearTask() {
        logInfo("clearTask", "活动调试")
        val taskList = getSystemService(ActivityManager::class.java)!!.appTasks
        if (taskList.isNotEmpty()) taskList[0].setExcludeFromRecents(true)
    }

    /**
     * Confirming starts the font download through the view model; cancelling keeps the default
     * font.
     */
    private fun showFontDownloadDialog(typefaceKey: String) {
        TextConfirmDialog(
            "下载字体",
            "点击确认开始下载字体并使用，这将会花费一点点流量，点击取消则使用默认效果。",
            onConfirm = {
                viewModel.showFontPicker(this, typefaceKey)
            },
            onCancel = {}
        ).show(supportFragmentManager, "download_type_face")
    }

    /**
     * Import is offered only when the screen was opened from the list page, and then only if the
     * preview allows import or intent logging is on.
     */
    private fun isImportEnabled(): Boolean {
        return enterFrom == ConfigFrom.LIST_PAGE && (previewData.allowImportEdit || IntentLogger.isLogEnabled())
    }

    /**
     * Shows or hides the parameter list, recolours its toggle button and resizes the gradient mask
     * behind it.
     */
    private fun setParamPanelOpen(isOpen: Boolean) {
        findViewById<TextView>(R.id.btn_open_param).background =
            RoundRectGlowDrawable(getColor(if (isOpen) R.color.strong_80p else R.color.black_20p), 10f)
        val rvParam = findViewById<RecyclerView>(R.id.rv_param)
        rvParam.isVisible = isOpen
        val viewMask = findViewById<View>(R.id.view_mask)
        viewMask.background = GradientRoundRectDrawable(Color.GRAY, 0f).also {
            val useWp = PrefUtil.getBoolean("key_use_wp_bg", false)
            it.setGradient(
                intArrayOf(
                    getColor(if (useWp) R.color.black_40p else R.color.black_20p),
                    getColor(if (useWp) R.color.black_30p else R.color.black_10p),
                    getColor(if (isOpen && useWp) R.color.black_20p else (if (isOpen && !useWp) R.color.black_10p else R.color.transparent)),
                ),
                2252
            )
        }
        val params = viewMask.layoutParams as ConstraintLayout.LayoutParams
        // Open: the mask starts at the list's top and its height is 0, which in ConstraintLayout
        // means match constraints. Closed: the mask is unconstrained at the top and gets a fixed
        // height.
        params.topToTop = if (isOpen) rvParam.id else ConstraintLayout.LayoutParams.UNSET
        params.height = if (!isOpen) {
            val title = findViewById<LinearLayout>(R.id.ll_title).measuredHeight
            val btn = findViewById<FrameLayout>(R.id.fl_apply).measuredHeight
            // For example, a 120px title, a 180px apply frame and 50dp at density 3 (150px) give
            // 450px.
            title + btn + DisplayHelper.dpToPx(50f)
        } else 0
        viewMask.layoutParams = params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pickers closed without a result bring no data and are ignored.
        if (data == null) return

        // The editor asked to return to the editing flow, so the flag is passed up to this
        // screen's caller.
        if (data.getBooleanExtra(intentKeyIsBackEdit, false)) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(intentKeyIsBackEdit, true)
            })
            finish()
        }

        if (resultCode == Activity.RESULT_OK) {
            // requestCode is the parameter index chosen when the picker was started.
            val mediaList = MediaSelectActivity.parseMediaList(data)
            val startTime = data.getLongExtra(keyWidgetStartTime, -1L)
            val endTime = data.getLongExtra(keyWidgetEndTime, -1L)
            val fromMediaSelect = mediaList.isNotEmpty()
            // A picked album keeps its id and path together in one hash-joined value on the
            // parameter at requestCode.
            if (fromMediaSelect && mediaList[0].id.startsWith("album")) {
                viewModel.paramList.value?.let { dataSet ->
                    dataSet[requestCode]?.let {
                        val value = it.joinWithHash(
                            mediaList[0].id,
                            mediaList[0].path
                        )
                        viewModel.setParamValue(requestCode, null, value)
                        paramAdapter.notifyItemRangeChanged(0, viewModel.paramList.value?.size ?: 0)
                    }
                }

                return
            }
            // Both sides reduce to startTime not being -1, meaning the result is a music
            // selection. It is taken from key_media_path for the audio picker and from the first
            // media item for the video picker.
            if ((!fromMediaSelect && startTime != -1L) || (fromMediaSelect && startTime != -1L)) {
                val path = if (!fromMediaSelect) data.getStringExtra("key_media_path") ?: "error" else mediaList[0].path
                applySelectedMusic(
                    path, startTime, endTime, requestCode
                )
                paramAdapter.notifyItemRangeChanged(0, viewModel.paramList.value?.size ?: 0)
                return
            }
            // Images or app icons are encoded into one string and saved; setParamValue returns the
            // parameter it changed.
            if (fromMediaSelect) {
                val imagePaths = ImageListCodec.toImagesString(mediaList)
                val param = viewModel.setParamValue(requestCode, null, imagePaths)
                paramAdapter.notifyItemRangeChanged(0, viewModel.paramList.value?.size ?: 0)
                if (param?.type == 417) {
                    // Picking app icons also rewrites the hidden type-416 parameter as
                    // "id:deeplink" pairs joined by commas, e.g. "id1:link1,id2:link2".
                    val paramSource = viewModel.paramList.value?.find { it.type == 416 }

                    var appIconPaths = ""
                    mediaList.forEachIndexed { index, it ->
                        val str = "${it.id}:${DeepLinkUtil.buildDeepLink(it.action)}${if (index == mediaList.size - 1) "" else ","}"
                        appIconPaths += str
                    }
                    paramSource?.valueStr = appIconPaths
                }
            }

            // A result from AlbumApplyActivity carries an album id and an image path.
            val albumId = data.getStringExtra(keyAlbumId)
            val imagePath = data.getStringExtra("key_image_path")
            if (albumId != null) {
                setAlbumParam(albumId, imagePath, requestCode)
            }
        }
        // Redraws every visible row so the new values show.
        paramAdapter.notifyItemRangeChanged(0, paramAdapter.itemCount)
    }

    private fun setAlbumParam(albumId: String, path: String?, position: Int) {
        // A null path becomes the text "null" after #, which the 413 row then tries to load as its
        // image.
        viewModel.setParamValue(position, null, "$albumId#$path")
    }

    /**
     * Rebuilds the parameter's music deeplink with a new file and time range, keeping the
     * template_path and element_id already in its current value. It returns without change if the
     * path is empty or either key is missing.
     */
    private fun applySelectedMusic(path: String, start: Long, end: Long, position: Int) {
        logInfo("$path, $start, $end", "selectMusic")
        if (path.isEmpty()) return
        val param = viewModel.paramList.value?.get(position) ?: return
        val deeplinkStr = param.valueStr ?: return
        val (_, widgetData) = DeepLinkUtil.parseDeepLink(deeplinkStr)
        val templatePath = widgetData["template_path"] ?: return
        val elementId = widgetData["element_id"] ?: return
        val musicActionLink = DeepLinkUtil.buildDeepLink("music_play_service", paramMap = mapOf(
            "key_music_path" to path,
            "element_id" to elementId,
            "template_path" to templatePath,
            "key_start_time" to start,
            "key_end_time" to end
        ))
        viewModel.setParamValue(position, null, musicActionLink)
    }

    override fun onBackPressed() {
        logInfo("onBackPressed", "WidgetConfigActivity_Log")
        val rvParam = findViewById<RecyclerView>(R.id.rv_param)
        // Back first closes an open parameter panel; only a second press leaves the screen.
        if (rvParam.isVisible) {
            setParamPanelOpen(false)
            return
        }
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The first block turns the wallpaper setting off, resets its button and restores the
        // default gradient; the trailing block reloads the wallpaper background.
        PermissionHelper.runIfStorageGranted({
            showToast("没有权限无法获取桌面当前壁纸")
            PrefUtil.putBoolean("key_use_wp_bg", false)
            val btnUseWp = findViewById<TextView>(R.id.btn_use_wp)
            btnUseWp.text = "显示壁纸"
            findViewById<TextView>(R.id.btn_use_wp).background =
                RoundRectGlowDrawable(getColor(R.color.strong_80p), 10f)
            findViewById<ConstraintLayout>(R.id.con_config_root).let {
                GradientRoundRectDrawable(getColor(R.color.strong), 0f).also { d ->
                    d.setGradient(intArrayOf(Color.parseColor("#80FB759A"), Color.parseColor("#602196F3")), 2252)
                }.let { d ->
                    it.background = d
                }
            }
        }) {
            viewModel.refreshBackground()
        }
    }

    /**
     * Reapplies the panel mask for the current wallpaper setting, then shows either the wallpaper
     * (after storage permission) or the default two-colour gradient.
     */
    private fun refreshWallpaperBackground() {
        val rvParam = findViewById<RecyclerView>(R.id.rv_param)
        setParamPanelOpen(rvParam.isVisible)
        val isUse = PrefUtil.getBoolean("key_use_wp_bg", false)
        if (isUse) {
            PermissionHelper.withStoragePermission(this) {
                viewModel.refreshBackground()
            }
        } else findViewById<ConstraintLayout>(R.id.con_config_root).let {
            GradientRoundRectDrawable(getColor(R.color.strong), 0f).also { d ->
                d.setGradient(intArrayOf(Color.parseColor("#80FB759A"), Color.parseColor("#602196F3")), 2252)
            }.let { d ->
                it.background = d
            }
        }
        val btnUseWp = findViewById<TextView>(R.id.btn_use_wp)
        btnUseWp.text = "显示壁纸"
        btnUseWp.background =
            RoundRectGlowDrawable(getColor(if (isUse) R.color.strong_80p else R.color.black_20p), 10f)
        // isUse is fixed for this call, but each click stores its inverse and reruns this method,
        // which sets a new listener, so the toggle stays in step.
        btnUseWp.setOnClickListener {
            PrefUtil.putBoolean("key_use_wp_bg", !isUse)
            refreshWallpaperBackground()
        }
    }

    /**
     * Extra keys that other screens put in their results and onActivityResult reads back.
     */
    companion object {
        const val intentKeyIsBackEdit = "key_is_back_edit"

        const val keyAlbumId = "key_album_id"

        const val keyWidgetStartTime = "key_start_time"

        const val keyWidgetEndTime = "key_end_time"
    }
}
