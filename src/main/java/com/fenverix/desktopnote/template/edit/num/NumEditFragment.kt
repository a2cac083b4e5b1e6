/*
 * Drives the toolbar for a number widget: each control changes a field of the inherited element
 * and then refreshes the preview and the button states. initViews wires the buttons, and initData
 * watches the font flag on the shared TextEditViewModel. The five text-source buttons either open
 * a dialog or set fields directly. Dialog results are merged through
 * textEditViewModel.copyNumberStyle, and refreshAdapterState then repaints the source row.
 * refreshGravityButton is overridden so that every caller also runs updateButtonStates, which
 * derives each button's label and background from the element's current fields.
 */
package com.fenverix.desktopnote.template.edit.num

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.button.source.BtnTextSource
import app.card.model.NumWidget
import app.helper.showToast
import app.ui.RoundRectGlowDrawable
import store.TemplateStore
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import com.fenverix.desktopnote.template.edit.text.FontPanel
import com.fenverix.desktopnote.template.edit.text.TextEditViewModel
import com.fenverix.desktopnote.template.edit.view.BaseToolFragment
import java.util.Calendar
import app.ext.ViewExt

/**
 * 数字编辑工具栏：
 * - 文本源：自定义 / 随机数 / 计数日 / 时间 / 此刻时间
 * - 格式化：弹窗输入格式
 * - 对齐：内容水平居中 / 靠左 / 靠右；内容垂直居中 / 靠上 / 靠下
 * - 尺寸：自适应宽度 / 自适应高度 / 自由宽高
 * - 样式：加粗、颜色、字号滑块、字体面板
 */
class NumEditFragment :
    BaseToolFragment<NumWidget>() {

    /**
     * Resolved on first use through getFragmentViewModel. The date, day-count, custom-text and
     * random callbacks and the font panel all send their changes through this one instance.
     */
    private val textEditViewModel by lazy {
        getFragmentViewModel(TextEditViewModel::class.java)
    }

    /**
     * Rows use item_btn_rect, but the bind logic is attached in initTextSources, so the adapter
     * draws nothing until that method has run.
     */
    private val adapter by lazy { BaseAdapter<BtnTextSource>(R.layout.item_btn_rect) }

    override fun getLayoutRes(): Int =
        R.layout.fragment_num_edit

    // ----------------------- 文本源列表 -----------------------

    private val textSources =
        listOf(
            BtnTextSource("自定义", listOf(2, 1, 6)),
            BtnTextSource("随机数", listOf(5)),
            BtnTextSource("计数日", listOf(3, 4)),
            BtnTextSource("时间", listOf(7)) { (it as NumWidget).controlType != 13 },
            BtnTextSource("此刻时间", listOf(7)) { (it as NumWidget).controlType == 13 }
        )

    /**
     * Click positions map one-to-one to the order of textSources, so reordering that list also
     * requires changing the when branches below.
     */
    private fun initTextSources() {
        adapter.setBindListener { data, view, pos ->
            val btnText = view.findViewById<TextView>(R.id.tv_name)
            val bar = data[pos]
            // A source with no extraBlock counts as selected whenever its types match, so only the
            // two time entries split numType 7 by controlType (13 means "此刻时间").
            val selectState = bar.extraBlock?.invoke(element) ?: true
            // A button turns orange when the element's numType is in its types list and the extra
            // check passes. For example, numType 3 lights only 计数日, while numType 7 with
            // controlType 0 lights 时间 and leaves 此刻时间 grey.
            val color = if (bar.types.contains(element.numType) && selectState) {
                orangeColor
            } else {
                overlayColor
            }
            btnText.text = bar.name
            btnText.background = RoundRectGlowDrawable(color, 12f)
            view.setOnClickListener {
                // Positions 0 to 3 open a dialog first; position 4 changes the element's fields in
                // place.
                when (pos) {
                    0 -> showNumTextFragment()
                    1 -> showRandomFragment()
                    2 -> showDayCountFragment()
                    3 -> {
                        showDatePickerDialog()
                    }

                    4 -> {
                        resetDefaults()
                    }
                }
            }
        }
        // The row scrolls horizontally. replaceData supplies the five sources after the bind
        // listener is already installed.
        requireView().findViewById<RecyclerView>(R.id.rv_text_source).also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
        }
        adapter.replaceData(textSources)
    }

    // ----------------------- 格式化 -----------------------
    private fun initFormat(){
        // On confirm, text that fails element.isValid is not kept: the format falls back to
        // setDefaultFormat and a toast is shown. In both cases the preview is rebuilt and
        // refreshGravityButton redraws the format button's label.
        requireView().findViewById<TextView>(R.id.btn_format).setOnClickListener {
                InputTextDialog(
                    "设置格式化字符", element.getDisplayFormat(),
                    element.getFormatDescription(),
                    onConfirm = {
                        if (element.isValid(it)) {
                            element.setFormatFromText(it)
                        } else {
                            element.setDefaultFormat()
                            "请输入正确的格式".showToast()
                        }
                        resetPreview()
                        refreshGravityButton()
                    }
                ).show(childFragmentManager, "btn_format")
            }
    }

    /**
     * Because super runs first and updateButtonStates second, every place that refreshes gravity
     * also repaints all toolbar buttons from element.
     */
    override fun refreshGravityButton() {
        super.refreshGravityButton()
        updateButtonStates()
    }

    /**
     * updateButtonStates runs before any listener is attached, so the buttons show the element's
     * saved state on first display.
     */
    override fun initViews() {
        super.initViews()
        updateButtonStates()
        initTextSources()
        initFormat()
        refreshGravityButton()
        // ---- 对齐按钮初始化 ----
        // 横向对齐：水平居中 / 靠左 / 靠右 三态切换
        requireView().findViewById<TextView>(R.id.btn_content_w).setOnClickListener {
            // Clicks step through START → CENTER_HORIZONTAL → END → START. END and any other
            // unlisted value fall into else and become START.
            element.gravity = when (element.gravity) {
                Gravity.CENTER_HORIZONTAL -> Gravity.END
                Gravity.START -> Gravity.CENTER_HORIZONTAL
                else -> Gravity.START
            }
            refreshGravityButton()
            resetPreview()
        }
        // 纵向对齐：垂直居中 / 靠上 / 靠下 三态切换
        requireView().findViewById<TextView>(R.id.btn_content_h).setOnClickListener {
            // Clicks cycle CENTER_VERTICAL → BOTTOM → TOP → CENTER_VERTICAL; an unrecognised value
            // becomes TOP.
            element.gravityH = when (element.gravityH) {
                Gravity.CENTER_VERTICAL -> Gravity.BOTTOM
                Gravity.TOP -> Gravity.CENTER_VERTICAL
                Gravity.BOTTOM -> Gravity.TOP
                else -> Gravity.TOP
            }
            refreshGravityButton()
            resetPreview()
        }
        // ---- 尺寸按钮：三态切换自适应宽度 / 自适应高度 / 自由宽高 ----
        requireView().findViewById<TextView>(R.id.btn_wrap_size).setOnClickListener {
            // Clicks cycle 0 (free size) → -1 (adaptive height) → -2 (adaptive width) → 0, and any
            // other value resets to 0. This handler shows the border and does not call
            // resetPreview.
            element.wrapSize = when (element.wrapSize) {
                -1 -> -2
                0 -> -1
                else -> 0
            }
            previewListener?.showBorder()
            refreshGravityButton()

        }
        // ---- 加粗按钮：切换粗体样式 ----
        requireView().findViewById<TextView>(R.id.btn_bold).setOnClickListener {
            element.isBold = !element.isBold
            refreshGravityButton()
            resetPreview()
        }
        // ---- 颜色按钮：弹出调色盘 ----
        requireView().findViewById<ImageView>(R.id.iv_color).setOnClickListener {
            showColorPickerDialog()
        }
        // ---- 字号滑块：范围 5–300，拖动实时预览 ----
        requireView().findViewById<PullSelectorView>(R.id.selector_text_size).setRange(
            5, 300, element.size.toInt()
        ).setTitle("字号")
            .setOnSlideListener { value ->
                element.size = value.toFloat()
                // While dragging, only the preview is invalidated; the full resetPreview waits for
                // the slide-end listener. The slider starts from element.size.toInt(), so a size
                // of 14.7 starts at 14.
                invalidatePreview()
            }.setOnSlideEndListener {
                element.size = it.toFloat()
                resetPreview()
            }.refresh()
        // ---- 字体按钮：打开字体选择面板 ----
        requireView().findViewById<TextView>(R.id.btn_type_face).setOnClickListener {
            // The panel opens on the element's current typeface and passes the chosen font to
            // applyNumberFont. The font button's label is updated by the fontChanged observer in
            // initData, not here.
            FontPanel(element.typeFace) {
                textEditViewModel.applyNumberFont(element, childFragmentManager, it)
            }.show(childFragmentManager,
                FontPanel::class.java.simpleName)
        }
    }

    // ----------------------- 弹窗 -----------------------

    private var randomNumFragment: RandomNumFragment? = null
    /**
     * Built on first use and reused afterwards, whereas dayCountFragment is rebuilt on every open.
     */
    private var numTextFragment: NumTextFragment? = null
    private var dayCountFragment: DayCountFragment? = null
    /**
     * Holds the date dialog between showDatePickerDialog and the confirm and cancel handlers that
     * dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * A new Dialog and a freshly inflated layout are created on every open.
     */
    private fun showDatePickerDialog() {
        dialog = null
        dialog = Dialog(requireContext())
        val root = LayoutInflater.from(this.requireContext())
            .inflate(R.layout.dialog_datapick, null, false)
        dialog?.setContentView(root)
        val dialogDatePicker = root.findViewById<DatePicker>(R.id.dialog_datePicker)
        val dataPickConfirm = root.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val dataPickCancel = root.findViewById<TextView>(R.id.dialog_data_pick_cancel)
        dataPickConfirm.text = "确认"
        dataPickCancel.text = "取消"
        dataPickConfirm.setOnClickListener {
            onDatePicked(dialogDatePicker,it)
        }
        dataPickCancel.setOnClickListener {
            onDatePickCancel(it)
        }
        dialog?.show()
    }

    private fun onDatePicked(datePicker: DatePicker,view: View) {
        val calendar = Calendar.getInstance()
        // The time is set to 00:00:01 on the picked day. The month is passed through unchanged
        // because DatePicker and Calendar both count months from 0.
        calendar.set(
            datePicker.year, datePicker.month,
            datePicker.dayOfMonth, 0, 0, 1
        )
        // A format that is empty or contains "T" is replaced with "yyyy-MM-dd". For example, "T"
        // becomes "yyyy-MM-dd", while "MM/dd" is kept.
        val format = if (element.format.contains("T") || element.format.isEmpty()) {
            "yyyy-MM-dd"
        } else {
            element.format
        }
        // The new NumWidget carries numType 7, the picked time in milliseconds as start, and the
        // chosen format. It is merged into element through copyNumberStyle, the same path the
        // other source dialogs use.
        textEditViewModel.copyNumberStyle(
            element,
            NumWidget(
                numType = 7,
                start = calendar.timeInMillis, format = format
            )
        )
        // Clearing controlType keeps the "时间" button selected and "此刻时间" not, because that split
        // depends on controlType being other than 13.
        element.controlType = 0
        refreshGravityButton()
        refreshAdapterState()
        dialog?.dismiss()
    }

    /**
     * Confirm and cancel both close the dialog only by dismissing it; the field keeps its
     * reference until the next open replaces it.
     */
    private fun onDatePickCancel(view: View) = dialog?.dismiss()

    private fun resetDefaults() {
        // Marks the element as a live current time, numType 7 with controlType 13; no dialog is
        // shown and the preview is refreshed directly.
        element.numType = 7
        element.controlType = 13
        // Repainting the source row makes 此刻时间 orange and 时间 grey, because numType 7 now comes
        // with controlType 13.
        refreshAdapterState()
    }

    /** 颜色选择面板（复用单例，避免重复创建） */
    private var colorPickFragment: ColorPickFragment? = null
    /**
     * The panel is created on first use and reused on later opens. The listener is set again on
     * each open and writes the selected color into element.
     */
    private fun showColorPickerDialog() {
        if (colorPickFragment == null) {
            colorPickFragment = ColorPickFragment(showAlpha = true)
            colorPickFragment?.setColorParams(element.color)
        }
        colorPickFragment?.setOnColorSelectedListener {
            element.color = it
            resetPreview()
        }
        colorPickFragment?.show(childFragmentManager,
            "showColorPickFragment")
    }

    private fun showDayCountFragment() {
        dayCountFragment = null
        // A fresh DayCountFragment is built on every open. Its result is merged through
        // copyNumberStyle, and the source buttons are repainted.
        dayCountFragment = DayCountFragment {
            textEditViewModel.copyNumberStyle(element, it)
            refreshAdapterState()
        }
        dayCountFragment?.show(childFragmentManager,"showDayCountFragment")
    }

    private fun showNumTextFragment() {
        // The callback reads element when it runs rather than when it is created, so results from
        // the reused fragment still go to the current element.
        if (numTextFragment == null) {
            val func: (NumWidget) -> Unit = {
                textEditViewModel.copyNumberStyle(element, it)
                refreshAdapterState()
            }
            numTextFragment = NumTextFragment(func)
        }
        numTextFragment?.show(childFragmentManager,"showNumTextFragment")
    }

    private fun showRandomFragment() {
        if (randomNumFragment == null) {
            val func: (NumWidget) -> Unit = {
                if (it.end > it.start) {
                    textEditViewModel.copyNumberStyle(element, it)
                    refreshAdapterState()
                } else {
                    "终点值必须大于起始值".showToast()
                }
            }
            randomNumFragment = RandomNumFragment(func)
        }
        randomNumFragment?.show(childFragmentManager,"showRandomFragment")
    }

    // ----------------------- 按钮背景状态更新 -----------------------

    /**
     * 根据当前 element 属性，刷新所有工具按钮的文字与圆角背景状态
     */
    private fun updateButtonStates() {
        // 横向对齐状态（水平居中=紫色, 居左=强调色, 居右=粉色）
        requireView().findViewById<TextView>(R.id.btn_content_w).run {
            // An unlisted gravity shows the 内容居左 label but the overlay color, because the label
            // and color whens differ in their else branch.
            text = when (element.gravity) {
                Gravity.CENTER_HORIZONTAL -> "内容水平居中"
                Gravity.START -> "内容居左"
                Gravity.END -> "内容居右"
                else -> "内容居左"
            }
            val startColor = when (element.gravity) {
                Gravity.CENTER_HORIZONTAL -> getColor2(R.color.purple)
                Gravity.START -> strongColor
                Gravity.END -> getColor2(R.color.pink)
                else -> overlayColor
            }
            background = RoundRectGlowDrawable(startColor, 12f)
        }
        // 纵向对齐状态（垂直居中=紫色, 居上=强调色, 居下=粉色）
        requireView().findViewById<TextView>(R.id.btn_content_h).run {
            ViewExt.resetStyle(this)
            text = when (element.gravityH) {
                Gravity.CENTER_VERTICAL -> "内容垂直居中"
                Gravity.TOP -> "内容居上"
                Gravity.BOTTOM -> "内容居下"
                else -> "内容居上"
            }
            val startColor = when (element.gravityH) {
                Gravity.CENTER_VERTICAL -> getColor2(R.color.purple)
                Gravity.TOP -> strongColor
                Gravity.BOTTOM -> getColor2(R.color.pink)
                else -> overlayColor
            }
            background = this.run { RoundRectGlowDrawable(startColor, 12f) }
        }
        // 尺寸按钮（自适应宽=粉色, 自适应高=紫色, 自由=强调色）
        requireView().findViewById<TextView>(R.id.btn_wrap_size).run {
            // wrapSize -2 shows 自适应宽度 in pink, -1 shows 自适应高度 in purple, and any other value shows
            // 自由宽高 in the strong color.
            text = when (element.wrapSize) {
                -2 -> "自适应宽度"
                -1 -> "自适应高度"
                0 -> "自由宽高"
                else -> "自由宽高"
            }
            val startColor = when (element.wrapSize) {
                -2 -> getColor2(R.color.pink)
                -1 -> getColor2(R.color.purple)
                else -> strongColor
            }
            background = this.run { RoundRectGlowDrawable(startColor, 12f) }
        }
        // 加粗按钮（开启=橙色, 关闭=灰色）
        requireView().findViewById<TextView>(R.id.btn_bold).run {
            val startColor = when (element.isBold) {
                true -> orangeColor
                false -> overlayColor
            }
            background = this.run { RoundRectGlowDrawable(startColor, 12f) }
        }
        // 颜色按钮：以当前颜色作为背景
        requireView().findViewById<ImageView>(R.id.iv_color).run {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // element.color and TemplateStore.themeColor must be forms such as "#RRGGBB" or
            // "#AARRGGBB". The background shows the chosen color with a border, and the icon is
            // tinted with the theme color.
            var background = this.run {
                RoundRectGlowDrawable(Color.parseColor(element.color), 10f)
            }
            background.addBorder()
            setImageResource(R.mipmap.color)
            setColorFilter(Color.parseColor(TemplateStore.themeColor))
            this.background = background
        }
        // 格式化按钮（非空/非"T"=橙色, 空值或"T"=灰色）
        requireView().findViewById<TextView>(R.id.btn_format).run {
            text = "格式:${element.getDisplayFormat()}"
            // A display format that is empty or exactly "T" is drawn grey; any other format is
            // drawn orange.
            var startColor = when (element.getDisplayFormat()) {
                "","T" -> overlayColor
                else -> orangeColor
            }
            background = this.run { RoundRectGlowDrawable(startColor, 12f) }
        }
        // 字体按钮：显示当前字体名称
        requireView().findViewById<TextView>(R.id.btn_type_face).run {
            text = element.typeFaceName
            background = RoundRectGlowDrawable(strongColor, 12f)
        }
    }

    override fun initData() {
        super.initData()
        // Observed with this fragment as lifecycle owner. Only a true value shows the border and
        // updates the font label; false is ignored.
        textEditViewModel.fontChanged.observe(this) {
            if (it) {
                previewListener?.showBorder()
                requireView().findViewById<TextView>(R.id.btn_type_face).text = element.typeFaceName
            }
        }
    }

    // ----------------------- 通用刷新 -----------------------

    /**
     * 数字属性变更后统一刷新入口：
     * - wrapSize<0（自适应尺寸）→ 显示边框
     * - 其他 → 重置预览
     * - 同时通知适配器刷新文本源按钮的选中态
     */
    private fun refreshAdapterState() {
        // A negative wrapSize (-1 or -2) means adaptive size, so the border is shown instead of
        // calling resetPreview.
        if (element.wrapSize < 0) {
            previewListener?.showBorder()
        } else {
            resetPreview()
        }
        // All five source buttons are rebound, because each one's highlight depends on the
        // element's current numType and controlType.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
