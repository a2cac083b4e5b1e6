/*
 * Provides an Android screen that edits one progress element, loading its data through a view
 * model on every start. Items come from three sources: typed numbers, app usage durations, and
 * bound numbers. The user can also change colors, the total, the progress type and the
 * orientation. Click handlers and dialogs only call view-model mutators. The progressData observer
 * then calls refreshViews, which saves the data, renders a preview bitmap, restyles the controls
 * and rebinds both lists. Usage-stats access is checked before the app picker opens, and the
 * system settings screen is offered when it is missing.
 */
package com.fenverix.desktopnote.template.edit.progressbar

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.permission.PermissionRequestDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import preset.ColorPreset
import progress.ProgressData
import progress.ProgressItem
import date.DateFormatUtils
import render.ProgressRenderer
import util.ColorUtils
import util.DebugLog
import util.TimeUtils
import drawable.RoundRectDrawable
import ext.ViewUtils
import store.TemplateStore
import palette.ColorPalette

class ProgressActivity : BaseActivity() {

    companion object

    /**
     * Read once from the launching intent; 0L when the extra is absent. onStart passes it to
     * viewModel.load on every start.
     */
    private val elementId by lazy { intent.getLongExtra("element_id", 0L) }
    private val viewModel: ProgressViewModel by lazy { getViewModel(ProgressViewModel::class.java) }

    /**
     * One row per ProgressItem of the current data; refreshViews refills it through setData after
     * each change.
     */
    private val progressAdapter by lazy {
        BaseAdapter<ProgressItem>(R.layout.item_progress)
    }

    /**
     * Shows the three item-source presets built in initView; the highlighted one follows
     * viewModel.selectedPreset.
     */
    private val typeAdapter by lazy {
        BaseAdapter<ColorPreset>(R.layout.item_btn_rect)
    }

    /**
     * Created on first use and then reused, so later opens show the same fragment instance with
     * its callback replaced.
     */
    private var colorPickFragment: ColorPickFragment? = null
    /**
     * Built once, so the textNumItems list and confirm callback passed at creation are what every
     * later show uses.
     */
    private var textNumDialog: SelectTextNumDialog? = null
    private var appsFragment: SelectAppsFragment? = null

    /**
     * Checks this app's own uid and package for the usage-stats op; only MODE_ALLOWED counts as
     * granted, so default or ignored modes return false.
     */
    private fun hasUsageStatsPermission(): Boolean {
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(),
            packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Without permission it shows the request dialog and returns without opening the picker; the
     * dialog action opens usage access settings with request code 1001.
     */
    private fun checkPermissionAndShowApps() {
        if (!hasUsageStatsPermission()) {
            PermissionRequestDialog(
                "应用使用情况访问权限",
                {
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    startActivityForResult(intent, 1001)
                }
            ).show(supportFragmentManager, "PermissionRequestDialog")
            return
        }
        if (appsFragment == null) {
            appsFragment = SelectAppsFragment()
        }
        // Each selected app becomes an item whose label is the raw duration string and whose value
        // is that string parsed to a float, after input mode 1 is set.
        appsFragment?.setOnAppSelected { appInfo ->
            viewModel.setInputMode(1)
            val duration = TimeUtils.parseToFloat(appInfo.duration)
            val item = ProgressItem()
            item.label = appInfo.duration
            item.value = duration
            viewModel.addItem(item)
        }
        appsFragment?.show(supportFragmentManager, "progress")
    }

    override fun getLayoutId(): Int = R.layout.activity_progress

    override fun initView() {
        super.initView()
        // Tints the preview area with the template accent color until the first refresh puts a
        // rendered bitmap on it.
        findViewById<ImageView>(R.id.iv_progress).setBackgroundColor(Color.parseColor(TemplateStore.accentColor()))
        // 总进度数据
        findViewById<TextView>(R.id.tv_total_data).setOnClickListener(::onTotalDataClick)
        // 总进度颜色
        findViewById<ImageView>(R.id.iv_total_color).setOnClickListener(::onTotalColorClick)
        // 进度类型
        findViewById<TextView>(R.id.tv_progress_type).setOnClickListener(::onProgressTypeClick)
        // 进度方向
        findViewById<TextView>(R.id.tv_orientation).setOnClickListener(::onOrientationClick)

        progressAdapter.setItemBinder { list, v, index ->
            val item = list[index]
            // The display mode comes from the live view-model data, not from the item, and a row
            // is left unbound while no data is loaded.
            val progressData = viewModel.progressData.value ?: return@setItemBinder
            val nameTv = v.findViewById<TextView>(R.id.tv_item_name)
            val colorIv = v.findViewById<View>(R.id.iv_item_color)
            val dataTv = v.findViewById<TextView>(R.id.tv_item_data)
            val deleteIv = v.findViewById<ImageView>(R.id.iv_item_delete)

            // Mode 1 shows the value as a clock time and the parsed label, falling back to a
            // 1-based name; index 0 with no usable label shows 进度1.
            if (progressData.dataMode == 1) {
                dataTv.setText(DateFormatUtils.format(item.value.toLong(), "HH时mm分"))
                nameTv.setText(TimeUtils.formatLabel(item.label) ?: "进度${index + 1}")
            } else {
                dataTv.setText(item.value.toString())
                nameTv.setText("进度${index + 1}")
            }
            // Color.parseColor throws IllegalArgumentException on a malformed string, so every
            // item color must be a parseable color.
            dataTv.setTextColor(Color.parseColor(item.color))
            dataTv.setBackground(RoundRectDrawable(ColorUtils.withAlpha(Color.parseColor(item.color), 50), 8f))
            dataTv.setOnClickListener {
                // Mode is re-read at click time, so a row bound earlier still obeys the current
                // mode.
                if (viewModel.progressData.value?.dataMode == 1) {
                    DebugLog.log("「应用使用时长」子项不能修改数据")
                } else {
                InputTextDialog(
                    title = "输入数值",
                    text = "",
                    inputType = 2,
                    onConfirm = { value ->
                        value.toFloatOrNull()?.let { viewModel.updateItemValue(index, it) }
                    }
                ).show(supportFragmentManager, "setProgressTotalValue")
                }
            }
            colorIv.setBackground(RoundRectDrawable(Color.parseColor(item.color), 8f))
            colorIv.setOnClickListener { showColorPicker(index) }
            deleteIv.setColorFilter(Color.parseColor(item.color))

            // Uses the position captured at bind time; the resulting data change rebinds every row
            // with fresh positions.
            deleteIv.setOnClickListener { viewModel.removeItem(index) }
        }
        findViewById<RecyclerView>(R.id.recycler_progress_item).apply {
            layoutManager = LinearLayoutManager(this@ProgressActivity)
            adapter = progressAdapter
        }

        // A preset's list position is the source id the click handler switches on: 0 typed number,
        // 1 app usage, 2 bound number.
        val dataList = listOf(
            ColorPreset("自定义数值", "#2196F3"),
            ColorPreset("应用使用时长", "#9B69F8"),
            ColorPreset("绑定数字", "#FF9700")
        )

        typeAdapter.setItemBinder { list, v, i ->
            val tv_name = v.findViewById<TextView>(R.id.tv_name)
            val item = list[i]
            val color = Color.parseColor(item.hex)
            tv_name.text = item.name
            tv_name.setTextColor(color)
            val background = RoundRectDrawable(ColorUtils.withAlpha(color, 50), 20f)
            // The selected preset gets an opaque fill in its own color; the others keep the
            // alpha-50 tint.
            if (viewModel.selectedPreset == i) {
                background.setColor(color)
            }
            tv_name.background = background

            v.setOnClickListener {
                when (i) {
                    0 -> showAddProgressItemDialog()
                    1 -> checkPermissionAndShowApps()
                    2 -> showTextNumDialog()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_dataList).apply {
            layoutManager = CenterLayoutManager(this@ProgressActivity, 2)
            adapter = typeAdapter
        }
        typeAdapter.setData(dataList)
    }

    override fun initData() {
        super.initData()
        applyStyle(2)
    }

    override fun observeData() {
        super.observeData()
        // Every emission leads to a full refresh; onProgressChanged ignores the emitted value and
        // reads progressData.value again.
        viewModel.progressData.observe(this) { data ->
            onProgressChanged(data)
        }
        viewModel.messages.observe(this) { msg ->
            onMessage(msg)
        }
    }

    /**
     * The result code is not used; only the permission state after returning matters, and the app
     * picker is not reopened automatically.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!hasUsageStatsPermission()) {
            DebugLog.log("使用此功能需要获取相应权限")
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.load(elementId)
    }

    /** 显示颜色选择器 */
    private fun showColorPicker(index: Int? = null) {
        if (colorPickFragment == null) {
            colorPickFragment = ColorPickFragment(false)
        }
        if (index != null) {
            colorPickFragment?.let { fragment ->
                val color = viewModel.progressData.value?.items?.get(index)?.color ?: "#ffffff"
                fragment.setCurrentColor(color)
            }
            // The confirm callback is replaced on each call so it targets the row that was just
            // tapped.
            colorPickFragment?.setOnColorConfirm { color -> viewModel.updateItemColor(index, color) }
        } else {
            colorPickFragment?.let { fragment ->
                val color = viewModel.progressData.value?.totalColor ?: "#ffffff"
                fragment.setCurrentColor(color)
            }
            colorPickFragment?.setOnColorConfirm { color -> viewModel.setTotalColor(color) }
        }
        colorPickFragment?.show(supportFragmentManager, "ColorPickFragment")
    }

    /** 添加自定义数值子项 */
    private fun showAddProgressItemDialog() {
        InputTextDialog(
            title = "输入数值",
            text = "",
            inputType = 2,
            onConfirm = confirm@{ value ->
                val v = value.toFloatOrNull() ?: return@confirm
                // The input mode changes only after the text parses to a number, so cancelled or
                // invalid input leaves the mode untouched.
                viewModel.setInputMode(2)
                val colors = ColorPalette.colors()
                // 按子项数量轮换颜色
                val index = (viewModel.progressData.value?.items?.size ?: 0) + 2
                val color = colors[index % 10]
                viewModel.addItem(ProgressItem(value = v, color = color))
            }
        ).show(supportFragmentManager, "addProgressItem")
    }

    /** 设置总值对话框 */
    private fun showTotalDataDialog() {
        // The total cannot be edited while data mode 1 is active.
        if (viewModel.progressData.value?.dataMode == 1) {
            DebugLog.log("存在「应用使用时长」子项，能修改总进度数据")
            return
        }
        InputTextDialog(
            title = "输入数值",
            text = "",
            inputType = 2,
            onConfirm = { value -> value.toFloatOrNull()?.let { viewModel.setTotalValue(it) } }
        ).show(supportFragmentManager, "setProgressTotalValue")
    }

    /** 显示绑定数字对话框 */
    private fun showTextNumDialog() {
        if (textNumDialog == null) {
            textNumDialog = SelectTextNumDialog(
                textNumItems = viewModel.textNumItems,
                onConfirm = { id, v ->
                    viewModel.setInputMode(3)
                    viewModel.addItem(ProgressItem(label = id.toString(), value = v))
                }
            )
        }
        textNumDialog?.show(supportFragmentManager, "showTextNumDialog")
    }

    // ==================== 点击事件 ====================
    /** 总计量数据点击 */
    private fun onTotalDataClick(v: View) {
        showTotalDataDialog()
    }

    /** 总进度颜色点击 */
    private fun onTotalColorClick(v: View) {
        showColorPicker(null)
    }

    /** 进度类型点击（圆形/条形切换）*/
    private fun onProgressTypeClick(v: View) {
        // Progress is reset on the current data object itself before the type changes;
        // setProgressType then causes the re-render.
        viewModel.progressData.value?.progress = 0f
        // Toggle: type 2 becomes 1, and any other value, including no data, becomes 2.
        val newType = if (viewModel.progressData.value?.type == 2) 1 else 2
        viewModel.setProgressType(newType)
    }

    /** 进度方向点击（四种方向循环切换）*/
    private fun onOrientationClick(v: View) {
        // Cycles 2250 → 2251 → 2252 → 2253 → 2250; an unknown or missing orientation restarts at
        // 2250.
        val newOrientation = when (viewModel.progressData.value?.orientation) {
            2250 -> 2251
            2251 -> 2252
            2252 -> 2253
            else -> 2250
        }
        viewModel.setOrientation(newOrientation)
    }

    // ==================== 响应式回调 ====================

    private fun onProgressChanged(data: ProgressData) {
        refreshViews()
    }

    private fun onMessage(msg: String) {
        DebugLog.log(msg)
    }

    // ==================== 刷新视图 ====================

    private fun refreshViews() {
        // Saving happens on every refresh, so each edit is persisted before the preview is
        // redrawn.
        val data = viewModel.progressData.value ?: return
        viewModel.saveData(data)
        val bitmap = ProgressRenderer().render(data, TemplateStore.style())
        findViewById<ImageView>(R.id.iv_progress).setImageBitmap(bitmap)

        // One alpha-50 background and one opaque text color, both from the total color, style all
        // three controls.
        val bgColor = ColorUtils.hexWithAlpha(data.totalColor, 50)
        val textColor = ColorUtils.hexWithAlpha(data.totalColor, 255)
        val bgDrawable = RoundRectDrawable(bgColor, 8f)

        findViewById<ImageView>(R.id.iv_total_color).setImageDrawable(bgDrawable)

        findViewById<TextView>(R.id.tv_total_data).apply {
            // In mode 1 the total is shown as a clock time; otherwise it is shown as the raw
            // float.
            text = if (data.dataMode == 1)
                DateFormatUtils.format(data.total.toLong(), "HH:mm")
            else
                data.total.toString()
            background = bgDrawable
            setTextColor(textColor)
        }
        // 进度类型
        findViewById<TextView>(R.id.tv_progress_type).apply {
            text = if (data.type == 2) "圆形" else "条形"
            background = bgDrawable
            setTextColor(textColor)
        }
        // 进度方向（仅条形进度时显示）
        findViewById<TextView>(R.id.tv_orientation).apply {
            // The orientation control and its tip are visible only for type 1; the circular type
            // hides both.
            ViewUtils.setVisible(this, data.type == 1)
            ViewUtils.setVisible(this@ProgressActivity.findViewById<TextView>(R.id.tv_orientation_tips), data.type == 1)
            // These labels follow the same 2250–2253 order that onOrientationClick cycles through,
            // with the fallback label covering 2253 and any other value.
            text = when (data.orientation) {
                2250 -> "水平正向"
                2251 -> "水平反向"
                2252 -> "垂直正向"
                else -> "垂直反向"
            }
            background = bgDrawable
            setTextColor(textColor)
        }

        progressAdapter.setData(data.items)
        // Rebinds the type list so the highlight follows any change to viewModel.selectedPreset.
        typeAdapter.notifyDataSetChanged()
    }
}
