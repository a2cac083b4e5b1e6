/*
 * Shows a month calendar with a weekday header row, a grid of day cells backed by
 * CalendarViewModel, a date-picker dialog and search hooks. initViews builds the header, binds the
 * grid and prepares the dialog once. initData observes the view model's notes, search results,
 * messages and date text, and pushes them into the adapter and the select-day button. Picked dates
 * and search text go to the view model, which reloads notes. Each delivered notes list replaces
 * the grid data and scrolls toward the current day, and tapping a cell opens WriteBoardActivity
 * for that note.
 */
package com.fenverix.desktopnote.source.calendar

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.calendar.viewmodel.CalendarViewModel
import com.fenverix.desktopnote.source.text.WriteBoardActivity
import app.ui.RoundRectGlowDrawable
import com.example.libui.hide
import com.example.libui.setVisible
import com.example.libui.show
import lunar.LunarCalendar
import app.data.model.CalendarItem
import listener.SearchReset
import app.helper.HtmlUtil
import app.helper.logInfo
import app.helper.showToast

class CalendarFragment(private val listener: SearchReset? = null) : BaseFragment(),
    SearchReset {

    /**
     * Resolved lazily on first use, which happens from initViews or later, when the fragment
     * already has a host.
     */
    private val viewModel: CalendarViewModel by lazy {
        getActivityViewModel(CalendarViewModel::class.java)
    }

    /**
     * Day-grid adapter: its binder is set in setupNoteList, and both the notes and searchResults
     * observers replace its data.
     */
    private val adapter = BaseAdapter<CalendarItem>(R.layout.item_calendar_m)
    //选择日期
    lateinit var calenderDialog : Dialog
    /**
     * Built once from initViews and afterwards only shown or hidden, so the same dialog and picker
     * are reused.
     */
    private fun showDatePicker() {
        calenderDialog = Dialog(context ?: return)
        val view = LayoutInflater.from(context ?: return).inflate(R.layout.dialog_datapick,null,false)
        calenderDialog.setContentView(view)
        var datePick = view.findViewById<DatePicker>(R.id.dialog_datePicker)
        var dataPickConfirm = view.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        var dataPickCancel = view.findViewById<TextView>(R.id.dialog_data_pick_cancel)
        dataPickConfirm.text= "跳转本月"


        val dates = viewModel.date
        val list = viewModel.getDefaultRange()
        // getDefaultRange supplies [min, max] in milliseconds for the picker bounds.
        datePick.minDate = list[0]
        datePick.maxDate = list[1]
        // viewModel.date is [year, month, day] with a 1-based month, while DatePicker months are
        // 0-based. For March, date[1] is 3, the picker gets 2, and the listener gets 2 back and
        // stores 3.
        datePick.init(dates[0], dates[1] - 1, dates[2]){ datePicker: DatePicker, i: Int, i1: Int, i2: Int ->
            viewModel.setDate(intArrayOf(i,i1+1,i2))
      // hide keeps the dialog instance for the next calenderDialog.show().
      calenderDialog.hide()
        }

        dataPickConfirm.setOnClickListener {
            // Selecting the current time moves the view model to today's month.
            viewModel.selectMillis(System.currentTimeMillis())
            calenderDialog.hide()
        }
        dataPickCancel.setOnClickListener {
            calenderDialog.hide()
        }

    }

    private fun setupNoteList() {
        adapter.setBindListener { list, itemView, position ->             //单独日期的控件
            val tv_day = itemView.findViewById<TextView>(R.id.tv_day)
            val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
            val tv_class_content = itemView.findViewById<TextView>(R.id.tv_class_content)
            val ivTodayLogo = itemView.findViewById<View>(R.id.iv_today_logo)
            val tv_chinese_day = itemView.findViewById<TextView>(R.id.tv_chinese_day)
            val tv_festival_1 = itemView.findViewById<TextView>(R.id.tv_festival_1)
            val tv_festival_2 = itemView.findViewById<TextView>(R.id.tv_festival_2)
            val note = list[position]
            //表示选中日期和viewModel选中日期相同，并且是在本月
            val isToday = viewModel.day == note.day&&note.createTime<=viewModel.monthEnd&&note.createTime>=viewModel.monthStart
            //范围内的日期用黑色显示
            val inRange = note.createTime in viewModel.timeRange[0]..viewModel.timeRange[1]
            ivTodayLogo.setVisible(isToday)
            // Single digits are zero-padded, e.g. 7 becomes "07".
            var dayString = if (note.day < 10) "0${note.day}" else note.day.toString()
            tv_day.text = dayString
            //after replacing day, replace content
            tv_content.text = HtmlUtil.instance.fromHtmlString(note.text)


            val festivalInfo = LunarCalendar.getFestivals(note.createTime)
            // When entry 1 equals "初一", the cell shows entry 0 instead. Entries 2 and 3 are
            // optional extra labels.
            tv_chinese_day.text = if (festivalInfo[1] == "初一") festivalInfo[0] else festivalInfo[1]
            // Cells are recycled, so both labels are hidden first, otherwise a previous day's
            // labels would linger.
            tv_festival_1.hide()
            tv_festival_2.hide()
            if (festivalInfo.size>2){
                logInfo(festivalInfo[2]+" $dayString","getFestivalInfo")
                tv_festival_1.show()
                tv_festival_1.text=festivalInfo[2]

            }
            if (festivalInfo.size>3){
                tv_festival_2.show()
                tv_festival_2.text=festivalInfo[3]
            }
            // Priority: white for the selected day, black inside timeRange, faded black otherwise.
            tv_day.setTextColor(
                if (isToday) Color.WHITE else if (inRange) Color.BLACK else getColor2(
                    R.color.black_20p))
            tv_content.background = RoundRectGlowDrawable(viewModel.parseColor(note.backgroundColor), 6f)
            // The same colour string feeds the background through viewModel.parseColor and the
            // text through Color.parseColor, which throws on a malformed string.
            tv_content.setTextColor(Color.parseColor(note.backgroundColor))
            itemView.setOnClickListener {
                val intent = Intent(activity, WriteBoardActivity::class.java)
                intent.putExtra("key_data_id", note.id)
                // Passes the note id and the fixed type string "34" to WriteBoardActivity.
                intent.putExtra("writeBoardType", "34")
                startActivity(intent)
            }
        }
        // Uses the same CenterLayoutManager argument 7 as the week header, matching its seven
        // labels.
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).layoutManager = CenterLayoutManager(requireContext(),7)
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).adapter = adapter
        // The loaded list arrives through the notes observer registered in initData.
        viewModel.reloadNotes()
    }

    private fun setupWeekHeader() {
        val weeks = listOf("日", "一", "二", "三", "四", "五", "六")
        val weekAdapter = BaseAdapter<String>(R.layout.item_week)
        weekAdapter.setBindListener(WeekHeaderBinder)

        requireView().findViewById<RecyclerView>(R.id.rvWeek).layoutManager = CenterLayoutManager(requireContext(),7)
        requireView().findViewById<RecyclerView>(R.id.rvWeek).adapter = weekAdapter
        weekAdapter.replaceData(weeks)
    }

    private fun scrollToToday() {
            // date[2] is the 1-based day, turned into a position clamped to 0..28, e.g. day 31
            // scrolls to 28 and day 1 to 0.
            requireView().findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition((viewModel.date[2] - 1).coerceAtLeast(0).coerceAtMost(28))
    }

    fun onSearchTextChanged(editable: Editable?) {
        // A null editable is ignored. Otherwise the text is stored as an HTML string keyword.
        if (editable == null) return
        viewModel.keyword = HtmlUtil.instance.toHtmlString(editable)
        viewModel.reloadNotes()
    }

    /**
     * Called through SearchReset to clear the keyword and reload the full month.
     */
    override fun resetSearch() {
        viewModel.keyword = ""
        viewModel.reloadNotes()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_calendar

    override fun initViews() {
        super.initViews()
        setupWeekHeader()
        setupNoteList()
        showDatePicker()
        requireView().findViewById<TextView>(R.id.btn_select_day).background = RoundRectGlowDrawable(getColor2(R.color.strong_80p),50f)
        requireView().findViewById<TextView>(R.id.btn_select_day).setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.btn_select_day).setOnClickListener {
            // Tells the host to clear its search before the picker opens. The call is skipped when
            // there is no listener.
            listener?.resetSearch()
            calenderDialog.show()
        }
        (requireView().findViewById<ConstraintLayout>(R.id.calendar_root).parent as? ViewGroup)?.clipChildren = false


    }

    override fun initData() {
        viewModel.notes.observe(this) {
            adapter.replaceData(it)
            // Only the notes path scrolls; search results just replace the grid data.
            scrollToToday()
        }
        viewModel.searchResults.observe(this) { adapter.replaceData(it) }
        viewModel.getMessageLiveData().observe(this) { showToast(it) }
        viewModel.dateText.observe(this){
            // Keeps the select-day button label in step with the view model's current date text.
            requireView().findViewById<TextView>(R.id.btn_select_day).text=it
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so the grid is refreshed after returning from screens such as
        // WriteBoardActivity.
        viewModel.reloadNotes()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
