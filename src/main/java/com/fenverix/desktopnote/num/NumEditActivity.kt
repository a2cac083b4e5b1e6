/*
 * Drives the editing screen for one Num element: four source buttons open dialogs that pass a new
 * source to NumEditViewModel, while a size selector, a color swatch and a bold toggle style the
 * tv_example preview. The element arrives asynchronously through elementItem, and its emission
 * wires up the controls in initParams. Source and color changes go through the view model, which
 * raises refreshTextUI so the preview text and color are redrawn and the grid is rebound to move
 * its selection border.
 */
package com.fenverix.desktopnote.num

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.template.TemplateManager
import com.fenverix.desktopnote.text.DayCountFragment
import com.fenverix.desktopnote.text.NumTextFragment
import com.fenverix.desktopnote.text.RandomNumFragment
import com.fenverix.desktopnote.widget.builder.element.NumBuilder
import com.fenverix.libmodel.template.model.Num
import kotlinx.android.synthetic.main.activity_text_edit.*
import java.util.Calendar

class NumEditActivity : BaseActivity() {

    /**
     * The color, number-text and random fragments are built once and reused; the day-count
     * fragment and the calendar dialog are replaced with a new instance on every open.
     */
    private var calenderDialog: Dialog? = null
    private var colorPicFragment: ColorPickFragment? = null
    private var numTextDialog: NumTextFragment? = null
    private var dayCountFragment: DayCountFragment? = null
    private var randomNumFragment: RandomNumFragment? = null

    /**
     * Without the extra this is 0L, and loadElement then posts nothing unless some element has id
     * 0.
     */
    private val elementId: Long by lazy { intent.getLongExtra("element_id", 0L) }
    private val viewModel: NumEditViewModel by lazy { getViewModel(NumEditViewModel::class.java) }

    private val adapter: BaseAdapter<BtnTextSource> by lazy { BaseAdapter<BtnTextSource>(R.layout.item_btn_rect) }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_edit
    }

    override fun initView() {
        super.initView()
        adapter.setOnBindListener { list, itemView, i ->
            val tvName: TextView = itemView.findViewById(R.id.tv_name)
            val btnTextSource: BtnTextSource = list[i]
            val color = Color.parseColor(btnTextSource.color)
            tvName.text = btnTextSource.name
            tvName.setTextColor(color)
            val colorDrawable = ColorDrawable(ColorUtil.setColorAlpha(color, 50), 20f)
            // Only positions 0 to 2 can match, since getSelectPosition returns 0, 1, 2 or -1, so
            // the calendar button at 3 never gets a border.
            if (viewModel.getSelectPosition() == i) {
                colorDrawable.addBorder(color)
            }
            tvName.background = colorDrawable
            itemView.setOnClickListener {
                // Indices follow the order of btnDataList, so reordering that list means changing
                // this mapping too.
                when (i) {
                    0 -> showNumTextFragment()
                    1 -> showRandomFragment()
                    2 -> showDayCountFragment()
                    3 -> showCalendarDialog()
                }
            }
        }
        rv_text_source.adapter = adapter
        val manager = CenterLayoutManager(this, 2)
        manager.orientation = RecyclerView.VERTICAL
        rv_text_source.layoutManager = manager
        adapter.replaceAll(btnDataList)

        // Change events only resize the preview while dragging; the value reaches the view model
        // once, on completion.
        selector_text_size.setOnChangeListener {
            tv_example.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat())
        }
        selector_text_size.setOnCompleteListener {
            viewModel.setTextSize(it)
        }
        tv_example.setBackgroundColor(Color.parseColor(TemplateManager.desktopBgColor))
    }

    override fun onObserve() {
        super.onObserve()
        // loadElement uses postValue, so initParams runs on a later main-thread pass, not inside
        // that call; a null value is ignored.
        viewModel.elementItem.observe(this, {
            it?.let { it1 -> initParams(it1) }
        })
        // The Boolean payload is ignored; any emission re-renders from the current element.
        viewModel.refreshTextUI.observe(this, {
            viewModel.elementItem.value?.let {
                setTextUI(it)
            }
        })
        viewModel.loadElement(elementId)
    }

    private fun initParams(element: Num) {
        val size = element.size
        tv_example.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        setTextUI(element)
        // Bounded to 10..200, starting at the element's size truncated to Int, so 24.7 shows as
        // 24.
        selector_text_size.create(10, 200, size.toInt(), hasDash = false, hasStrong = true).setColor(getColor(R.color.light).toLong(), getColor(R.color.strong_10p), getColor(R.color.strong).toLong(), getColor(R.color.while_50p)).setTitle("文字大小").refresh()

        val drawable = ColorDrawable(Color.parseColor(element.color), 10f)
        drawable.addBorder()
        iv_color.setImageDrawable(drawable)
        iv_color.setOnClickListener {
            showColorPickFragment()
        }
        val colorYellow = Color.parseColor("#FF9700")
        val colorBlack = btn_bold.resources.getColor(R.color.black_30p)
        val colorDrawableBold = ColorDrawable(if (element.isBold) colorYellow else colorBlack, 12f)
        btn_bold.background = colorDrawableBold
        tv_example.typeface = if (element.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // isBold is flipped directly on the element held by elementItem, not through the view
        // model, so no refreshTextUI is raised; only the button fill and preview typeface change
        // here.
        btn_bold.setOnClickListener {
            element.isBold = !element.isBold
            val colorDrawableEach = ColorDrawable(if (element.isBold) colorYellow else colorBlack, 12f)
            btn_bold.background = colorDrawableEach
            tv_example.typeface = if (element.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    private fun setTextUI(element: Num) {
        logD(msg =  "setTextUI")
        tv_example.text = NumBuilder().getTextContent(element)
        val color = Color.parseColor(element.color)
        tv_example.setTextColor(color)
        // Rebinding every item moves the selection border to the position matching the new
        // numType.
        adapter.notifyDataSetChanged()
    }

    private fun showRandomFragment() {
        if (randomNumFragment == null) {
            randomNumFragment = RandomNumFragment {
                // A range is accepted only when end is strictly greater than start, so start 5
                // with end 5 is rejected with a toast and the element keeps its current source.
                if (it.end > it.start) {
                    viewModel.setTextType(it)
                } else {
                    toast("终点值必须大于起始值")
                }
            }
        }
        randomNumFragment?.show(supportFragmentManager, "showRandomFragment")
    }

    private fun showNumTextFragment() {
        if (numTextDialog == null) {
            numTextDialog = NumTextFragment {
                viewModel.setTextType(it)
            }
        }
        numTextDialog?.show(supportFragmentManager, "showNumTextFragment")
    }

    private fun showDayCountFragment() {
        dayCountFragment = null
        dayCountFragment = DayCountFragment {
            viewModel.setTextType(it)
        }
        dayCountFragment?.show(supportFragmentManager, "showDayCountFragment")
    }

    private fun showColorPickFragment() {
        if (colorPicFragment == null) {
            colorPicFragment = ColorPickFragment(false)
            // The starting color is set only when the fragment is first created; later opens do
            // not call update again.
            colorPicFragment?.update(viewModel.elementItem.value?.color
                ?: "#1A000000")
        }
        // The listener is reassigned on each open; a confirmed color is stored in the view model
        // and redrawn in the swatch with the same radius and border as in initParams.
        colorPicFragment?.setOnConfirmListener {
            viewModel.setTextColor(it)
            val drawable = ColorDrawable(Color.parseColor(it), 10f)
            drawable.addBorder()
            iv_color.setImageDrawable(drawable)
        }
        colorPicFragment?.show(supportFragmentManager, "showColorPickFragment")
    }

    @SuppressLint("InflateParams")
    private fun showCalendarDialog() {
        calenderDialog = null
        calenderDialog = Dialog(this)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_datapick, null, false)
        calenderDialog?.setContentView(view)
        val dayCalendarView: DatePicker = view.findViewById(R.id.dialog_datePicker)
        val tv_confirm: TextView = view.findViewById(R.id.dialog_data_pick_confirm)
        val tv_cancel: TextView = view.findViewById(R.id.dialog_data_pick_cancel)
        tv_confirm.text = "确认"
        tv_cancel.text = "取消"
        tv_confirm.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Indexed assignment calls set(year, month, day, hour, minute, second), giving the
            // picked date at 00:00:01, while the millisecond field keeps its current value.
            calendar[dayCalendarView.year, dayCalendarView.month, dayCalendarView.dayOfMonth, 0, 0] = 1
            val calendarStartMills = calendar.timeInMillis
            // setTextType copies value, numType, start, end, unit and format, so the fields not
            // passed here take the Num constructor's defaults.
            val num = Num(7, end = calendarStartMills, format = "yyyy-MM-dd")
            viewModel.setTextType(num)
            calenderDialog?.dismiss()
        }
        tv_cancel.setOnClickListener {
            calenderDialog?.dismiss()
        }
        calenderDialog?.show()
    }

    /**
     * Property initializers run at construction, before initView, so the list is ready even though
     * it is declared last.
     */
    private val btnDataList = listOf<BtnTextSource>(
            BtnTextSource("自定义", "#2196F3"),
            BtnTextSource("随机数", "#9B69F8"),
            BtnTextSource("计数日", "#FF9700"),
            BtnTextSource("时间", "#795547")
    )

}
