/*
 * Edits a progress-bar card element through form controls and dialogs. The controls cover corner
 * size, bar color, total value, shape, orientation and a list of progress items. Most edits call
 * ProgressViewModel setters after initViews hands it `element` with setProgressBar, and each
 * updateState emission then runs refreshUi and resetPreview. refreshUi redraws every control from
 * `element` and refills both adapters, so `element` is the state shared by the view model, the
 * bind listeners and the dialogs. The corner slider is the exception: it writes `element` directly
 * and refreshes the preview itself.
 */
package com.fenverix.desktopnote.template.edit.progressbar

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import com.fenverix.desktopnote.template.edit.view.BaseToolFragment
import datetime.DateUtils
import app.helper.ColorUtils
import app.helper.SystemInfoHelper
import app.helper.showToast
import app.card.model.ProgressBar2
import app.card.model.ProgressItem
import app.button.source.BtnTextSource
import app.ui.RoundRectGlowDrawable
import com.example.libui.setVisible

class ProgressEditFragment : BaseToolFragment<ProgressBar2>() {
    /**
     * Created on first use and reused; showColorPicker replaces its listener on each call, so it
     * targets either one item or the whole bar.
     */
    private var colorPickFragment: ColorPickFragment? = null
    /**
     * Built once, on the first showTextNumDialog call, from the number items read at that moment,
     * then reused.
     */
    private var textNumDialog: SelectTextNumDialog? = null
    /**
     * Created on the first app pick and reused; its select listener is reassigned before every
     * show.
     */
    private var appsFragment: SelectAppsFragment? = null

    /**
     * Obtained on first access, which happens in initViews or initData.
     */
    private val viewModel by lazy { getFragmentViewModel(ProgressViewModel::class.java) }
    /**
     * Rows for element.valueList; refreshUi replaces the whole data set.
     */
    private val progressAdapter by lazy { BaseAdapter<ProgressItem>(R.layout.item_progress) }
    /**
     * Holds the three fixed add buttons; refreshUi rebinds them so the highlight follows
     * progressType.
     */
    private val buttonAdapter by lazy { BaseAdapter<BtnTextSource>(R.layout.item_btn_rect) }

    /**
     * 检查使用情况访问权限
     */
    private fun hasUsageAccess(): Boolean {
        // No attached context or no service counts as not granted.
        val appOps = context?.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
            ?: return false
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(), context!!.packageName
        )
        // Any other mode, including MODE_DEFAULT, is treated as denied.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_progress
    }

    /** 选择应用 */
    private fun showAppPicker() {
        // Without usage access, a confirm dialog opens the system usage-access settings and the
        // picker is not shown; the return is handled in onActivityResult.
        if (!hasUsageAccess()) {
            // 没有使用权限，去开启
            TextConfirmDialog("权限申请", "需要开启「应用使用情况访问权限」", {
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                startActivityForResult(intent, 1001)
            }).show(childFragmentManager, "PermissionRequestDialog")
            return
        }

        if (appsFragment == null) {
            appsFragment = SelectAppsFragment()
        }
        // On selection the bar becomes kind 1 and gains an item whose extra is the package name
        // and whose value is the recent usage time as a float; the row binder formats it as a
        // duration.
        appsFragment?.setOnSelectListener { app ->
            viewModel.setBarKind(1) //设置为应用
            val time = SystemInfoHelper.getRecentUsageTime(app.packageName)
            val item = ProgressItem().run { extra = app.packageName;value = time.toFloat(); this }
            viewModel.addProgressItem(item)
        }
        appsFragment?.show(childFragmentManager, "progress")
    }

    /**
     * 显示颜色选择器
     */
    private fun showColorPicker(index: Int? = null) {
        if (colorPickFragment == null) {
            colorPickFragment = ColorPickFragment(true)
        }
        // With an index, the picker starts from that item's color and writes back through
        // setItemColor; without one it starts from bgColor and recolors the whole bar.
        index?.let {
            colorPickFragment?.setColorParams(element.valueList[it].color)
            colorPickFragment?.setOnColorSelectedListener {
                viewModel.setItemColor(index, it)
            }
        } ?: let {
            colorPickFragment?.setColorParams(element.bgColor)
            colorPickFragment?.setOnColorSelectedListener {
                viewModel.setProgressColor(it)
            }
        }
        colorPickFragment?.show(childFragmentManager, "ColorPickFragment")
    }

    override fun initViews() {
        super.initViews()
        val v = requireView()
        // Must precede the listeners below, which call view-model setters on this element.
        viewModel.setProgressBar(element)
        // The slider's 0–100 range maps to corner as a fraction: a corner of 0.25 starts the
        // slider at 25, and ending a slide at 40 stores 0.4.
        v.findViewById<PullSelectorView>(R.id.psv_corner)
            .setRange(0, 100, (element.corner * 100).toInt())
            .setTitle("圆角")
            .setOnSlideEndListener {
                // Bypasses the view model, so resetPreview is called here to redraw.
                element.corner = it / 100f
                resetPreview()
            }
            .refresh()

        v.findViewById<TextView>(R.id.tv_total_data).setOnClickListener { editTotalValue() }
        v.findViewById<ImageView>(R.id.iv_total_color).setOnClickListener { showColorPicker() }
        v.findViewById<TextView>(R.id.tv_progress_type).setOnClickListener {
            // Corner is reset before the shape switches.
            element.corner = 0f
            // 在圆形(2)与矩形(1)之间切换
            viewModel.setDrawableType(if (element.drawableType == 2) 1 else 2)
        }
        v.findViewById<TextView>(R.id.tv_orientation).setOnClickListener {
            // 依次切换：水平正向 -> 水平反向 -> 垂直正向 -> 垂直反向
            val type = when (element.orientation) {
                // Cycles 2250→2251→2252→2253→2250; any value outside 2250–2252, including 2253,
                // goes to 2250.
                2250 -> {
                    2251
                }
                2251 -> {
                    2252
                }
                2252 -> {
                    2253
                }
                else -> {
                    2250
                }
            }
            viewModel.setOrientation(type)
        }

        progressAdapter.setBindListener { data, view, i ->
            val name = view.findViewById<TextView>(R.id.tv_item_name)
            val color = view.findViewById<View>(R.id.iv_item_color)
            val valueView = view.findViewById<TextView>(R.id.tv_item_data)
            val delete: ImageView = view.findViewById(R.id.iv_item_delete)
            val item = data[i]

            // 1：应用使用时长
            if (element.progressType == 1) {
                // For kind 1, value holds a usage duration shown as "HH时mm分"; the label falls back
                // to "进度n" (n is the 1-based position) when getAppLabel returns null.
                valueView.text = DateUtils.run { item.value.toLong().formatDuration("HH时mm分") }
                name.text = SystemInfoHelper.getAppLabel(item.extra) ?: "进度${i + 1}"
            } else {
                valueView.text = "${item.value}"
                name.text = "进度${i + 1}"
            }


            // item.color is a color string parsed on each bind; the value chip uses it at alpha 50
            // for its background.
            valueView.setTextColor(Color.parseColor(item.color))
            valueView.background = RoundRectGlowDrawable(ColorUtils.setAlpha(Color.parseColor(item.color), 50), 8f)
            // App-usage items cannot be edited; for other kinds a numeric dialog updates item i,
            // and non-numeric input returns from the lambda without change.
            valueView.setOnClickListener {
                when (element.progressType) {
                    1 -> {
                        showToast("「应用使用时长」子项不能修改数据")
                    }
                    else -> {
                        InputTextDialog("输入数值", "", inputType = InputType.TYPE_CLASS_NUMBER, onConfirm = confirm@{
                            viewModel.setItemProgress(i, it.toFloatOrNull() ?: return@confirm)
                        }).show(childFragmentManager, "setProgressTotalValue")
                    }
                }
            }
            color.background = RoundRectGlowDrawable(Color.parseColor(item.color), 8f)
            color.setOnClickListener { showColorPicker(i) }

            delete.setColorFilter(Color.parseColor(item.color))
            delete.setOnClickListener {
                // Removes by bound position i.
                viewModel.removeProgressItem(i)
            }
        }

        v.findViewById<RecyclerView>(R.id.recycler_progress_item).apply {
            layoutManager = LinearLayoutManager(this@ProgressEditFragment.context)
            adapter = progressAdapter
        }

        // Each button lists the progressType values it stands for; the first covers types 2 and 0.
        val datalist = listOf(
            BtnTextSource("+自定义数值", listOf(2, 0)),
            BtnTextSource("+应用使用时长", listOf(1)),
            BtnTextSource("+绑定数字", listOf(3))
        )
        buttonAdapter.setBindListener { data, view, i ->
            val nameView = view.findViewById<TextView>(R.id.tv_name)
            val source = data[i]
            nameView.text = source.name
            // orangeColor when the current progressType is in this button's types, otherwise
            // overlayColor.
            val bg = if (data[i].types.contains(element.progressType)) orangeColor else overlayColor
            nameView.background = RoundRectGlowDrawable(bg, 12f)
            view.setOnClickListener {
                // Clicks are routed by position, not by types, so datalist order must match these
                // branches.
                when (i) {
                    0 -> showAddItemDialog()
                    1 -> showAppPicker()
                    2 -> showTextNumDialog()
                }
            }
        }

        v.findViewById<RecyclerView>(R.id.rv_dataList).apply {
            layoutManager = LinearLayoutManager(this@ProgressEditFragment.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = buttonAdapter
        }
        buttonAdapter.replaceData(datalist)

        // Draws the initial state before any updateState arrives.
        refreshUi()
    }

    override fun initData() {
        super.initData()
        viewModel.apply {
            // View-model messages appear as toasts; each state update redraws the controls and the
            // preview.
            getMessageLiveData().observe(this@ProgressEditFragment) { showToast(it) }
            updateState.observe(this@ProgressEditFragment) {
                refreshUi()
                resetPreview()
            }
        }
    }

    /** 显示添加进度项对话框 */
    private fun showAddItemDialog() {
        InputTextDialog("输入数值", "", inputType = InputType.TYPE_CLASS_NUMBER, onConfirm = confirm@{
            // Non-numeric input leaves everything unchanged.
            val value = it.toFloatOrNull() ?: return@confirm
            viewModel.setBarKind(2) //设置为输入
            // A null valueList counts as empty.
            val size = element.valueList?.size ?: 0
            // The default color index comes from the current count: 0 items gives index 2, 8 items
            // gives (8+2)%10 = 0, so colors wrap every ten items.
            val item = ProgressItem(value = value, color = ColorUtils.getDefaultColors().get((size + 2) % 10))
            viewModel.addProgressItem(item)
        }).show(childFragmentManager, "addProgressItem")
    }

    /** 修改总进度 */
    private fun editTotalValue() {
        // For app-usage bars the total is refused with a toast instead of opening the dialog.
        if (element.progressType == 1) {
            showToast("存在「应用使用时长」子项，能修改总进度数据")
            return
        }

        InputTextDialog("输入数值", "", inputType = InputType.TYPE_CLASS_NUMBER, onConfirm = confirm@{
            viewModel.setBarProgress(it.toFloatOrNull() ?: return@confirm)
        }).show(childFragmentManager, "setProgressTotalValue")
    }


    /** 进度可以跟随文字中的数据 */
    private fun showTextNumDialog() {
        if (textNumDialog == null) {
            // The callback switches the bar to kind 3 and adds an item built from the selected id
            // as a string and its value.
            textNumDialog = SelectTextNumDialog(viewModel.getNumberItems()) { id, value ->
                viewModel.setBarKind(3) //设置为跟随数字
                viewModel.addProgressItem(ProgressItem(id.toString(), value))
            }
        }
        textNumDialog?.show(childFragmentManager, "showTextNumDialog")
    }

    private fun refreshUi() {
        // Lets the view model recompute the bar before element is read below.
        viewModel.refreshProgress(element)
        val psvcorner = requireView().findViewById<PullSelectorView>(R.id.psv_corner)
        // The corner slider only applies to shape 1.
        psvcorner.setVisible(element.drawableType == 1)

        val color = element.bgColor
        // The same bgColor at alpha 50 fills the chip backgrounds and at alpha 255 colors the
        // total text.
        val progressBg = ColorUtils.parseColorWithAlpha(color, 50)
        val progressfg = ColorUtils.parseColorWithAlpha(color, 255)
        val roundDrawable = RoundRectGlowDrawable(progressBg, 8f)

        requireView().findViewById<ImageView>(R.id.iv_total_color).apply {
            setImageDrawable(roundDrawable)
        }

        requireView().findViewById<TextView>(R.id.tv_total_data).apply {
            // The total is shown as a duration for kind 1 and as the raw float otherwise.
            text = if(element.progressType == 1) {
                DateUtils.run { element.maxValue.toLong().formatDuration("HH时mm分") }
            } else {
                "${element.maxValue}"
            }
            background = roundDrawable
            setTextColor(progressfg)
        }

        requireView().findViewById<TextView>(R.id.tv_progress_type).apply {
            text = if (element.drawableType == 2) "圆形" else "矩形"
            val typeColor =
                if (element.drawableType == 2) getColor2(R.color.purple) else strongColor
            background = RoundRectGlowDrawable(typeColor, 12f)
        }


        //修改进度样式
        requireView().findViewById<TextView>(R.id.tv_orientation).apply {
            // Shown only for shape 1; labels and colors follow the same codes as the cycle, and
            // any value outside 2250–2252 is shown as 垂直反向.
            setVisible(element.drawableType == 1)
            text = "" + when (element.orientation) {
                2250 -> "水平正向"
                2251 -> "水平反向"
                2252 -> "垂直正向"
                else -> "垂直反向"
            }
            val orientationColor = when (element.orientation) {
                2250 -> getColor2(R.color.strong)
                2251 -> getColor2(R.color.purple)
                2252 -> getColor2(R.color.pink)
                else -> getColor2(R.color.green)
            }
            background = RoundRectGlowDrawable(orientationColor, 12f)
        }

        // Refills the item rows and rebinds the buttons so their highlight tracks the current
        // progressType.
        progressAdapter.replaceData(element.valueList)
        buttonAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any returned request and re-checks usage access, showing a toast if it is still
        // denied; the picker opens only when the button is tapped again.
        if (!hasUsageAccess()) {
            showToast("使用此功能需要获取相应权限")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
