/*
 * Edits a numeric text element that is loaded by the id passed in the intent. A four-option grid
 * opens either a date dialog or an input fragment, and each of their callbacks hands a new element
 * to the view model. initView sets up the option grid, the live text-size preview and the preview
 * background. initData observes the element and preview-update streams, then calls loadElement, so
 * bindElement runs on each non-null element the view model emits. Bold and time-format edits apply
 * to that bound element, while size and colour go through view-model setters.
 */
package com.fenverix.desktopnote.template.edit.num

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.TextItem
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import element.ElementData
import java.util.Calendar
import timeformat.TimeFormatValidator
import formatter.NumFormatter
import util.ColorUtils
import util.DebugLog
import drawable.RoundRectDrawable
import com.example.libui.setVisible
import store.TemplateStore

class NumEditActivity : BaseActivity() {
    /**
     * Falls back to 0 when the extra is missing; being lazy, it is read only on first use, after
     * the intent is available.
     */
    private val elementId: Long by lazy {
        intent.getLongExtra("element_id", 0L)
    }
    private val viewModel: NumEditViewModel by lazy {
        viewModelOf(NumEditViewModel::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.activity_text_edit
    private val adapter: BaseAdapter<TextItem> by lazy {
        BaseAdapter<TextItem>(R.layout.item_btn_rect)
    }

    /**
     * Position in this list is the index that onColorItemClick switches on, so reordering entries
     * changes which editor each button opens; each hex string colours both the label and its
     * translucent background.
     */
    private val textColors = listOf(
        TextItem("自定义", "#2196F3"),
        TextItem("随机数", "#9B69F8"),
        TextItem("计数日", "#FF9700"),
        TextItem("时间", "#795547"),
    )

    /**
     * Indexes outside 0..3 do nothing.
     */
    private fun onColorItemClick(selectedIndex: Int) {
        when (selectedIndex) {
            0 -> openNumTextFragment()
            1 -> openRandomFragment()
            2 -> openDayCountFragment()
            3 -> openDatePicker()
        }
    }

    /**
     * The number-text and random fragments are created once and reused, while the day-count
     * fragment is rebuilt on every open.
     */
    var randomFragment: RandomNumFragment? = null
    var numTextFragment: NumTextFragment? = null
    var dayCountFragment: DayCountFragment? = null

    override fun initView() {
        super.initView()

        adapter.init { list, holder, selectedIndex ->
            val tvName = holder.findViewById<TextView>(R.id.tv_name)
            val item = list[selectedIndex]
            val selectedColor = Color.parseColor(item.color)

            tvName.text = item.name
            tvName.setTextColor(selectedColor)

            // 背景设置
            val backgroundDrawable = RoundRectDrawable(ColorUtils.withAlpha(selectedColor, 50), 20f)
            // The border marks the view model's selected index, not the last clicked row; it is
            // redrawn when updateTextPreview calls notifyDataSetChanged.
            if (viewModel.getSelectedIndex() == selectedIndex) {
                // 选中状态边框设置
                backgroundDrawable.setBorderColor(selectedColor)
            }
            tvName.background = backgroundDrawable
            // 点击事件设置
            holder.setOnClickListener { _ -> onColorItemClick(selectedIndex) }
        }

        findViewById<RecyclerView>(R.id.rv_text_source).apply {
            adapter = this@NumEditActivity.adapter
            layoutManager = CenterLayoutManager(this@NumEditActivity, 2).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        adapter.setData(textColors)
        findViewById<PullSelectorView>(R.id.selector_text_size).apply {
            // Dragging only resizes the preview; the size reaches the view model only when the
            // gesture completes.
            setOnChangeListener {
                this@NumEditActivity.findViewById<TextView>(R.id.tv_example).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    it.toFloat()
                )
            }
            setOnCompleteListener {
                viewModel.setTextSize(it)
            }
        }
        findViewById<TextView>(R.id.tv_example).setBackgroundColor(Color.parseColor(TemplateStore.getSourceColor()))
    }

    override fun initData() {
        super.initData()

        // Null emissions are ignored, so nothing is bound until an element exists.
        viewModel.getElement().observe(this) { element ->
            element ?: return@observe
            bindElement(element)
        }

        // Re-renders from the element currently held, and does nothing if none has loaded yet.
        viewModel.getPreviewUpdate().observe(this) {
            // 更新文字预览
            viewModel.getElement().value?.let {
                updateTextPreview(it)
            }
        }

        viewModel.loadElement(elementId)
    }

    /**
     * Runs on every element emission, so listeners and drawables are rebuilt and replaced each
     * time rather than added.
     */
    private fun bindElement(element: ElementData) {
        val elementTextSize = element.textSize
        findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_DIP, elementTextSize)
        updateTextPreview(element)

        // 初始化属性
        findViewById<PullSelectorView>(R.id.selector_text_size).update(
            minSize = 10, // 最小尺寸
            maxSize = 200, // 最大尺寸
            initSize = elementTextSize.toInt(), // 初始尺寸
            directionTopBottom = false,
            doubleDirection = true
        ).apply {
            // Colours for the size selector's normal and selected states and their translucent
            // backgrounds.
            val normalColor = getColor(R.color.light)
            val selectedColor = getColor(R.color.strong)
            val normalColorAlphaBg = getColor(R.color.strong_10p)
            val textSelectorColorAlphaBg = getColor(R.color.while_50p)

            setColors(normalColor, normalColorAlphaBg, selectedColor, textSelectorColorAlphaBg)
            setHintText("文字大小")
            refresh()
        }

        // 颜色选择
        val view = Color.parseColor(element.color).let { RoundRectDrawable(it, 10f) }
        view.showBorder()
        findViewById<ImageView>(R.id.iv_color).apply {
            setImageDrawable(view)
            setOnClickListener {
                showColorPicker()
            }
        }

        // 字重设置
        findViewById<TextView>(R.id.btn_bold).apply {
            val primaryColor = Color.parseColor("#FF9700")
            val normalColor = resources.getColor(R.color.black_30p)

            val currentColor = if (element.isBold) primaryColor else normalColor
            background = RoundRectDrawable(currentColor, 12f)
            // 更新预览
            this@NumEditActivity.findViewById<TextView>(R.id.tv_example).typeface =
                if (element.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            // Flips isBold on the bound element object itself and refreshes button and preview; no
            // view-model setter is called here.
            setOnClickListener {
                element.isBold = !element.isBold
                val newColor = if (element.isBold) primaryColor else normalColor
                background = RoundRectDrawable(newColor, 12f)
                // 更新预览
                this@NumEditActivity.findViewById<TextView>(R.id.tv_example).typeface =
                    if (element.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }

        findViewById<TextView>(R.id.tv_param_name).text = "时间格式"
        findViewById<TextView>(R.id.et_param_content).let { textView ->
            textView.hint = element.timeFormat
            textView.setOnClickListener {
                // Prefills from the view model's current element, or "yyyy-MM-dd" if none, and
                // checks the entry by formatting this element's endValue.
                InputTextDialog("时间格式",
                    initText = this@NumEditActivity.viewModel.getElement().value?.timeFormat
                        ?: "yyyy-MM-dd",
                    hint = "yyyy-MM-dd",
                    callback = {
                        if (!checkTimeFormat(it, element.endValue)) {
                            // An invalid format is reported and the callback returns before
                            // anything is saved or shown.
                            DebugLog.show("请输入正确的时间格式")
                            return@InputTextDialog
                        }
                        viewModel.setTimeFormat(it)
                        textView.text = it
                    }).show(
                    supportFragmentManager,
                    "et_param_content"
                )
            }
            // 类型 7 为时间元素
            if (element.type == 7) {
                // Only time elements show the format as text; other types keep it as the hint
                // alone.
                textView.text = element.timeFormat
            }
        }
    }

    /**
     * A format counts as valid exactly when formatting the given timestamp throws no exception;
     * any exception yields false.
     */
    private fun checkTimeFormat(timeFormat: String, time: Long): Boolean {
        return try {
            TimeFormatValidator.format(time, timeFormat)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun updateTextPreview(element: ElementData) {
        DebugLog.log("setTextUI")
        // Text comes from formatting the whole element, so type, values and format all affect what
        // is shown.
        findViewById<TextView>(R.id.tv_example).text = NumFormatter().format(element)
        findViewById<TextView>(R.id.tv_example)
            .setTextColor(Color.parseColor(element.color))
        // Rebinds every grid row so the selection border follows the view model's selected index
        // after an update.
        adapter.notifyDataSetChanged()
        updateParams(element)
    }

    private fun updateParams(element: ElementData) {
        // The parameter row (time format) is shown only for type 7 elements.
        val visible = element.type == 7
        findViewById<LinearLayout>(R.id.root_param_parent).setVisible(visible)
    }

    //日期选择器弹窗
    private fun openDatePicker() {
        showDatePickDialog()
    }

    private var dateDialog: Dialog? = null
    private fun showDatePickDialog() {
        // Each call builds and shows a new Dialog; the field keeps only the latest one for the
        // buttons to dismiss.
        dateDialog = null
        dateDialog = Dialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null, false)
        dateDialog?.setContentView(dialogView)

        val datePicker = dialogView.findViewById<DatePicker>(R.id.dialog_datePicker)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val btnCancel = dialogView.findViewById<TextView>(R.id.dialog_data_pick_cancel)

        btnConfirm.text = "确认"
        btnCancel.text = "取消"
        btnConfirm.setOnClickListener {
            // DatePicker months are zero-based like Calendar, so picking 5 March passes month 2
            // and yields 00:00:01 local time on that day.
            val selectedCalendar = Calendar.getInstance().apply {
                set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 1)
            }
            // Uses the format already typed in the parameter field, or "yyyy-MM-dd" when it is
            // empty, and writes that back so the field shows it.
            val timeFormat = findViewById<TextView>(R.id.et_param_content)
                .text.toString()
                .takeIf { it.isNotEmpty() } ?: "yyyy-MM-dd"
            findViewById<TextView>(R.id.et_param_content).text = timeFormat
            // A fresh element with only type, endValue and timeFormat set; its other properties
            // come from the ElementData constructor.
            viewModel.updateElement(
                ElementData(
                    type = 7,
                    endValue = selectedCalendar.timeInMillis,
                    timeFormat = timeFormat
                )
            )
            // Closes only after the update is sent; cancel closes without changing anything.
            dateDialog?.dismiss()
        }

        btnCancel.setOnClickListener {
            dateDialog?.dismiss()
        }

        dateDialog?.show()
    }

    private var colorPickFragment: ColorPickFragment? = null
    private fun showColorPicker() {
        // Created once, so its default colour is the element's colour at first open, or
        // "#1A000000" if no element was loaded then.
        if (colorPickFragment == null) {
            colorPickFragment = ColorPickFragment(false).apply {
                setDefaultColor(viewModel.getElement().value?.color ?: "#1A000000")
            }
        }
        // The listener is set again on every open; a pick updates the view model and repaints the
        // swatch at once.
        colorPickFragment?.setOnColorPickListener { color ->
            viewModel.setColor(color)
            val view = Color.parseColor(color)
                .let { RoundRectDrawable(it, 10f) }
            view.showBorder()
            findViewById<ImageView>(R.id.iv_color).setImageDrawable(view)
        }
        colorPickFragment?.show(supportFragmentManager, "showColorPickFragment")
    }

    private fun openDayCountFragment() {
        // A new fragment is built each time, so it starts fresh on every open.
        dayCountFragment = null
        dayCountFragment = DayCountFragment { element ->
            viewModel.updateElement(element)
        }

        dayCountFragment?.show(supportFragmentManager, "showDayCountFragment")
    }

    private fun openNumTextFragment() {
        if (numTextFragment == null) {
            numTextFragment = NumTextFragment { element ->
                viewModel.updateElement(element)
            }
        }
        numTextFragment?.show(supportFragmentManager, "showNumTextFragment")
    }

    private fun openRandomFragment() {
        if (randomFragment == null) {
            randomFragment = RandomNumFragment { element ->
                if (element.endValue > element.startValue) {
                    viewModel.updateElement(element)
                } else {
                    DebugLog.show("终点值必须大于起始值")
                }
            }
        }

        randomFragment?.show(supportFragmentManager, "showRandomFragment")
    }
}
