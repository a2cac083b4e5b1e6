/*
 * Configures a count-day home-screen widget: the intent's widget id and template path go to
 * CountDayApplyViewModel, and the loaded state fills the editors and a horizontal list of four
 * layout previews. Every edit (name, count direction, date, colors, icon, layout) writes into
 * viewModel.countDayInfo or into the selected layoutList entry, then re-binds all previews so they
 * redraw from that shared state. The numeric countDayInfo.layoutType and the layoutList index are
 * converted both ways by getPositionByType and setLayoutType, and those two mappings must stay in
 * step. Done hands the selected entry to saveTemplate, and the emitted save path either becomes
 * the activity result or triggers a widget update broadcast.
 */
package com.fenverix.desktopnote.widget.apply.countday

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.libui.gone
import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.image.ClipImageActivity
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.desktopnote.widget.builder.element.ProgressBarBuilder
import com.fenverix.libmodel.template.model.ProgressBar
import java.util.Calendar

/**
 * Screen that edits one count-day widget; the ViewModel holds the data, and this class holds only
 * preview styling and the selection state of the list.
 */
class CountDayApplyActivity : BaseActivity() {

    /**
     * Created lazily so getViewModel runs only after the activity exists; initData is its first
     * user.
     */
    private val viewModel: CountDayApplyViewModel by lazy {
        getViewModel(CountDayApplyViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_count_day_apply
    }

    /**
     * Checkbox of the preview that is currently selected; the list's checkboxes act as a
     * single-choice group through this reference.
     */
    private var selectCheckBox: CheckBox? = null
    /**
     * Preview entries in list order; index 0 is layout 3, 1 is layout 4, 2 is layout 1 and 3 is
     * layout 2, matching getPositionByType. onObserve and the color pickers change the colors and
     * the isSelect flag of these entries in place.
     */
    private val layoutList = listOf<ItemLayout>(
        ItemLayout(
            R.layout.widget_count_day_3,
            "适合布局2X2",
            "#FF795547",
            false,
            "#ffdac8"
        ),
        ItemLayout(
            R.layout.widget_count_day_4,
            "适合布局2X2",
            "#FF9B69F8",
            false,
            "#ffffff"
        ),
        ItemLayout(
            R.layout.widget_count_day_1,
            "适合布局3X1",
            "#FFFFFFFF",
            false,
            "#9B69F8"
        ),
        ItemLayout(
            R.layout.widget_count_day_2,
            "适合布局2X1",
            "#FFFFFFFF",
            false,
            "#49616C"
        ),
    )

    /**
     * Recomputed on every access, so after the layout type changes it points to the newly selected
     * entry.
     */
    private val itemLayout get() = layoutList[getPositionByType()]

    private val layoutAdapter by lazy {
        BaseAdapter<ItemLayout>(R.layout.item_choose_layout)
    }

    /**
     * -1 stands for a missing widget id, and the template path may be null; how the ViewModel
     * handles either case is its own concern.
     */
    override fun initData() {
        super.initData()

        val appWidgetId = intent.getIntExtra("app_widget_id", -1)
        val templatePath = intent.getStringExtra("template_path")
        viewModel.loadTemplate(appWidgetId, templatePath)
    }

    /**
     * Wires every editor control; each handler changes shared state and then calls
     * notifyDataSetChanged so the previews show the change.
     */
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        // Selected and unselected fills for the two count-direction buttons; onObserve applies the
        // same pair when a template loads.
        val selectBackground = getColor(R.color.strong)
        val normalBackground = resources.getColor(R.color.black_30p)

        findViewById<TextView>(R.id.btn_type_add).setOnClickListener {
            findViewById<TextView>(R.id.btn_type_add).background =
                ColorDrawable(selectBackground, 15.toFloat())
            findViewById<TextView>(R.id.btn_type_cut).background =
                ColorDrawable(normalBackground, 15.toFloat())
            // Count direction 3: the target date resets to now and the date label clears, because
            // a date picked for the other direction may fall outside this direction's picker range
            // (see showCalendarDialog).
            viewModel.countDayInfo.num.numType = 3
            viewModel.countDayInfo.num.end = System.currentTimeMillis()
            findViewById<TextView>(R.id.tv_time).text = ""
            layoutAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btn_type_cut).setOnClickListener {
            findViewById<TextView>(R.id.btn_type_add).background =
                ColorDrawable(normalBackground, 15.toFloat())
            findViewById<TextView>(R.id.btn_type_cut).background =
                ColorDrawable(selectBackground, 15.toFloat())
            // Count direction 4, which limits the date picker to today or later; the target resets
            // for the same reason as above.
            viewModel.countDayInfo.num.numType = 4
            viewModel.countDayInfo.num.end = System.currentTimeMillis()
            findViewById<TextView>(R.id.tv_time).text = ""
            layoutAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showCalendarDialog()
        }

        val editText = findViewById<EditText>(R.id.tv_name)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A null Editable is stored as an empty name, so previews never show null.
            override fun afterTextChanged(s: Editable?) {
                val name = s?.toString() ?: ""
                viewModel.countDayInfo.name = name
                layoutAdapter.notifyDataSetChanged()
            }
        })

        // The picker starts at the selected entry's background color; on confirm, setBackground
        // stores the result.
        findViewById<FrameLayout>(R.id.btn_choose_background).setOnClickListener {
            ColorPickFragment().apply {
                update(itemLayout.backgroundColor)
                setOnConfirmListener {
                    setBackground(it)
                }
            }.show(supportFragmentManager, "btn_choose_background")
        }

        // Saves with the selected entry, which carries the chosen background and text colors; the
        // result comes back through savePath.
        findViewById<TextView>(R.id.tv_done).setOnClickListener {
            viewModel.saveTemplate(layoutList[getPositionByType()])
        }

        findViewById<FrameLayout>(R.id.btn_choose_icon).setOnClickListener {
            // Only layout type 3 has an icon slot, so cropping is offered only for that layout;
            // the crop result arrives in onActivityResult.
            if (viewModel.countDayInfo.layoutType == 3) {
                val intent = Intent(this, ClipImageActivity::class.java)
                intent.putExtra("key_just_clip", true)
                startActivityForResult(intent, clipImageActivityCode)
            } else {
                toast("选中的模版没有挂件")
            }
        }

        findViewById<FrameLayout>(R.id.btn_text_color).setOnClickListener {
            ColorPickFragment().apply {
                update(itemLayout.textColor)
                setOnConfirmListener {
                    setTextColor(it)
                }
            }.show(supportFragmentManager, "btn_text_color")
        }

        initRecyclerView()
    }

    /**
     * Each preview inflates its widget layout and fills it from countDayInfo. The frame's size
     * depends on the layout, and the checkbox takes part in single selection.
     */
    private fun initRecyclerView() {
        layoutAdapter.setOnBindListener { dataList, viewHolder, position ->
            val layout = viewHolder.findViewById<FrameLayout>(R.id.fl_layout)
            val layoutDesc = viewHolder.findViewById<TextView>(R.id.tv_layout_desc)
            val checkBox = viewHolder.findViewById<CheckBox>(R.id.checkBox_layout)
            val itemLayout = dataList[position]

            // 绑定挂件布局
            val child =
                LayoutInflater.from(this).inflate(itemLayout.resId, layout, false)
            // Views are recycled, so the previous preview must be removed before the new one is
            // added, or previews would stack.
            layout.removeAllViews()
            layout.addView(child)
            val tvName = child.findViewById<TextView>(R.id.tv_name)
            val tvDay = child.findViewById<TextView>(R.id.tv_day)
            // Every layout has tv_name and tv_day; only the branches below look up views that
            // exist in just some layouts.
            tvDay.text = viewModel.getCountDay()
            tvName.text = viewModel.countDayInfo.name
            tvDay.setTextColor(Color.parseColor(itemLayout.textColor))
            tvName.setTextColor(Color.parseColor(itemLayout.textColor))
            viewHolder.findViewById<TextView>(R.id.tv_day_desc)
                .setTextColor(Color.parseColor(itemLayout.textColor))

            // Frame sizes in dp: layout 1 is 260x82, layout 2 is 110x110, and layouts 3 and 4 are
            // 164x164.
            when (itemLayout.resId) {
                R.layout.widget_count_day_1 -> {
                    val layoutParams = layout.layoutParams
                    layoutParams.width = SizeUtil.dp2px(260f)
                    layoutParams.height = SizeUtil.dp2px(82f)
                    layout.layoutParams = layoutParams
                }
                R.layout.widget_count_day_2 -> {
                    val layoutParams = layout.layoutParams
                    layoutParams.width = SizeUtil.dp2px(110f)
                    layoutParams.height = SizeUtil.dp2px(110f)
                    layout.layoutParams = layoutParams

                    val tvTargetTime = child.findViewById<TextView>(R.id.tv_target_time)
                    tvTargetTime.text = viewModel.getDayTime()
                    tvTargetTime.setTextColor(Color.parseColor(itemLayout.textColor))
                    viewHolder.findViewById<TextView>(R.id.tv_day_desc_2)
                        .setTextColor(Color.parseColor(itemLayout.textColor))
                }
                R.layout.widget_count_day_3 -> {
                    val layoutParams = layout.layoutParams
                    layoutParams.width = SizeUtil.dp2px(164f)
                    layoutParams.height = SizeUtil.dp2px(164f)
                    layout.layoutParams = layoutParams
                    val tvTargetTime = child.findViewById<TextView>(R.id.tv_target_time)
                    tvTargetTime.text = viewModel.getDayTime()
                    val iconResId = viewHolder.findViewById<ImageView>(R.id.iv_widget_icon)
                    val iconPath = viewModel.countDayInfo.iconPath
                    // An empty iconPath falls back to the built-in ic_fu drawable, so the preview
                    // always shows an icon.
                    Glide.with(iconResId.context)
                        .load(iconPath.ifEmpty { R.drawable.ic_fu })
                        .into(iconResId)
                    tvTargetTime.setTextColor(Color.parseColor(itemLayout.textColor))
                }
                R.layout.widget_count_day_4 -> {
                    val layoutParams = layout.layoutParams
                    layoutParams.width = SizeUtil.dp2px(164f)
                    layoutParams.height = SizeUtil.dp2px(164f)
                    layout.layoutParams = layoutParams

                    // The progress image is drawn only when the ViewModel returns a progress bar
                    // for this entry's text color.
                    viewModel.getProgress(itemLayout.textColor)?.apply {
                        child.findViewById<ImageView>(R.id.iv_count_day_progress)
                            .setImageDrawable(getProgressDrawable(this))
                    }
                }
            }

            // Color.parseColor throws on a malformed string, so stored colors must be "#RRGGBB" or
            // "#AARRGGBB", as in layoutList.
            val backgroundColor = Color.parseColor(itemLayout.backgroundColor)
            layout.background = ColorDrawable(backgroundColor, SizeUtil.dp2px(15f) * 1f)

            layoutDesc.text = itemLayout.name
            // The check state is set before the listener is attached, so restoring it here does
            // not count as a user selection.
            checkBox.isChecked = itemLayout.isSelect
            if (itemLayout.isSelect) {
                selectCheckBox = checkBox
            }
            checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    // The new box must be stored before the old one is unchecked. Unchecking fires
                    // the old box's listener, which would re-check it if it were still the stored
                    // box.
                    if (selectCheckBox != checkBox) {
                        val lastSelect = selectCheckBox
                        selectCheckBox = checkBox
                        lastSelect?.isChecked = false
                        setLayoutType(position, itemLayout.resId)
                    }
                } else {
                    // Unchecking the selected box is undone, so exactly one layout stays chosen.
                    if (selectCheckBox == checkBox) {
                        checkBox.isChecked = true
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_count_day_layout).adapter = layoutAdapter
        findViewById<RecyclerView>(R.id.rv_count_day_layout).layoutManager =
            LinearLayoutManager(this).apply {
                orientation = RecyclerView.HORIZONTAL
            }
    }

    /**
     * Stores the picked background color on the selected entry, redraws the previews, and updates
     * the bordered swatch next to the button.
     */
    fun setBackground(str: String) {
        layoutList[getPositionByType()].backgroundColor = str
        layoutAdapter.notifyDataSetChanged()

        findViewById<View>(R.id.iv_choose_background).background =
            ColorDrawable(Color.parseColor(str), 15.toFloat()).apply { addBorder() }
    }

    /**
     * For layout type 4 the text color also drives the progress drawable, so the ViewModel
     * receives it as well.
     */
    fun setTextColor(str: String) {
        if(viewModel.countDayInfo.layoutType==4){
            viewModel.setProgressColor(str)
        }
        layoutList[getPositionByType()].textColor = str
        layoutAdapter.notifyDataSetChanged()
        findViewById<View>(R.id.view_text_color).background =
            ColorDrawable(Color.parseColor(str), 15.toFloat()).apply { addBorder() }
    }

    /**
     * Maps layoutType to a layoutList index: 1 becomes 2, 2 becomes 3, 3 becomes 0, and 4 becomes
     * 1. Any other value also becomes 1, the same entry as type 4.
     */
    private fun getPositionByType(): Int {
        return when (viewModel.countDayInfo.layoutType) {
            1 -> {
                2
            }
            2 -> {
                3
            }
            3 -> {
                0
            }
            4 -> {
                1
            }
            else -> {
                1
            }
        }
    }

    /**
     * The ViewModel progress is refreshed before the drawable is built from it and from
     * viewModel.element.
     */
    private fun getProgressDrawable(progressBar: ProgressBar): Drawable {
        viewModel.updateProgress()
        return ProgressBarBuilder().getDrawable(progressBar, viewModel.element)
    }

    override fun onObserve() {
        super.onObserve()
        // Runs on every load result; null results are ignored. It syncs every control with the
        // loaded template.
        viewModel.loadState.observe(this) {
            it ?: return@observe
            //刷新 ，初始化所有组件
            val selectBackground = getColor(R.color.strong)
            val normalBackground = resources.getColor(R.color.black_30p)
            // Only direction 4 highlights the second button; any other value highlights the first.
            if (viewModel.countDayInfo.num.numType == 4) {
                findViewById<TextView>(R.id.btn_type_add).background =
                    ColorDrawable(normalBackground, 15.toFloat())
                findViewById<TextView>(R.id.btn_type_cut).background =
                    ColorDrawable(selectBackground, 15.toFloat())
            } else {
                findViewById<TextView>(R.id.btn_type_add).background =
                    ColorDrawable(selectBackground, 15.toFloat())
                findViewById<TextView>(R.id.btn_type_cut).background =
                    ColorDrawable(normalBackground, 15.toFloat())
            }

            // The saved colors are copied onto the matching entry and it is marked selected before
            // the list is replaced, so binding records its checkbox in selectCheckBox.
            val type = getPositionByType()
            layoutList[type].apply {
                backgroundColor = viewModel.countDayInfo.backgroundColor
                isSelect = true
                textColor = viewModel.countDayInfo.num.color
            }
            layoutAdapter.replaceAll(layoutList)
            findViewById<RecyclerView>(R.id.rv_count_day_layout).smoothScrollToPosition(type)
            findViewById<View>(R.id.iv_choose_background).background =
                ColorDrawable(
                    Color.parseColor(viewModel.countDayInfo.backgroundColor),
                    15.toFloat()
                ).apply {
                    addBorder()
                }

            // These come from the emitted value; the color swatches above read
            // viewModel.countDayInfo.
            findViewById<EditText>(R.id.tv_name).setText(it.name)
            findViewById<TextView>(R.id.tv_time).text =
                TimeUtil.getDataByMs(it.num.end, "yyyy-MM-dd")

            Glide.with(findViewById<ImageView>(R.id.iv_choose_ico).context)
                .load(it.iconPath)
                .error(R.drawable.ic_fu)
                .into(findViewById(R.id.iv_choose_ico))

            findViewById<View>(R.id.view_text_color).background =
                ColorDrawable(Color.parseColor(it.num.color), 15.toFloat()).apply { addBorder() }
        }

        // A new template returns its path to the caller as the result; an existing one tells its
        // widget to refresh. The screen closes in both cases.
        viewModel.savePath.observe(this) {
            if (viewModel.isNewTemplate) {
                val intent = Intent()
                intent.putExtra("template_path", it)
                setResult(RESULT_OK, intent)
            } else {
                WidgetHelper.sentUpdateBroadcast(it)
            }
            onBackPressed()
        }
    }

    /**
     * Date dialog whose allowed range follows the count direction.
     */
    private fun showCalendarDialog() {
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null, false)
        dialog.setContentView(view)

        val datePicker = view.findViewById<DatePicker>(R.id.dialog_datePicker)
        val confirm = view.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val cancel = view.findViewById<TextView>(R.id.dialog_data_pick_cancel)

        confirm.text = "确认"
        cancel.text = "取消"
        // Direction 4 allows today or later, and any other direction allows today or earlier.
        if (viewModel.countDayInfo.num.numType == 4) {
            datePicker.minDate = System.currentTimeMillis()
        } else {
            datePicker.maxDate = System.currentTimeMillis()
        }

        confirm.setOnClickListener {
            // The chosen day at 00:00:01 in the default time zone becomes the stored target in
            // milliseconds.
            val select = Calendar.getInstance().apply {
                set(
                    datePicker.year,
                    datePicker.month,
                    datePicker.dayOfMonth,
                    0, 0, 1
                )
            }
            // DatePicker months start at 0, hence month + 1, and no zero padding is added: the
            // third month's fifth day shows as year-3-5.
            findViewById<TextView>(R.id.tv_time).text =
                "${datePicker.year}-${datePicker.month + 1}-${datePicker.dayOfMonth}"
            viewModel.countDayInfo.num.end = select.timeInMillis
            dialog.dismiss()
            layoutAdapter.notifyDataSetChanged()
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Maps the chosen layout resource back to layoutType (1 to 4, or 0 for an unknown resource)
     * and makes it the only selected entry.
     */
    private fun setLayoutType(position: Int, resId: Int) {
        logD("resId=$resId position=$position")
        viewModel.countDayInfo.layoutType = when (resId) {
            R.layout.widget_count_day_1 -> {
                1
            }
            R.layout.widget_count_day_2 -> {
                2
            }
            R.layout.widget_count_day_3 -> {
                3
            }
            R.layout.widget_count_day_4 -> {
                4
            }
            else -> {
                0
            }
        }
        // isSelect is cleared on every entry first, so later re-binds mark only one entry as
        // selected.
        layoutList.forEach {
            it.isSelect = false
        }
        layoutList[position].isSelect = true
        // The icon preview is shown only for layout 3, the layout that has an icon slot.
        findViewById<ImageView>(R.id.iv_choose_ico).setVisible(resId == R.layout.widget_count_day_3)
        findViewById<View>(R.id.iv_choose_background).background =
            ColorDrawable(
                Color.parseColor(layoutList[position].backgroundColor),
                15.toFloat()
            ).apply {
                addBorder()
            }
        findViewById<View>(R.id.view_text_color).background =
            ColorDrawable(Color.parseColor(layoutList[position].textColor), 15.toFloat()).apply {
                addBorder()
            }
    }

    /**
     * Request code that identifies the crop request in onActivityResult.
     */
    private val clipImageActivityCode = 10010
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful crop with a path sets the icon. A cancelled or failed crop clears the path
        // and hides the preview, and previews then fall back to ic_fu.
        if (requestCode == clipImageActivityCode) {
            if (resultCode == RESULT_OK && data != null) {
                val imagePath = data.getStringExtra("key_image_path")
                imagePath?.let {
                    viewModel.countDayInfo.iconPath = imagePath
                    Glide.with(findViewById<ImageView>(R.id.iv_choose_ico).context)
                        .load(imagePath)
                        .into(findViewById(R.id.iv_choose_ico))
                }
            } else {
                viewModel.countDayInfo.iconPath = ""
                findViewById<ImageView>(R.id.iv_choose_ico).gone()
            }
            layoutAdapter.notifyDataSetChanged()
        }
    }
}
