/*
 * Shows calendar notes in a two-column list, with a coloured card per note and a badge on today's
 * card. Note lists, search results, tips and the selected year-month come from CalendarViewModel
 * LiveData. The fragment triggers reloads on start, on search and on exiting search. The
 * go-to-today button and the date dialog change the selected date in the view model. Each new
 * calendar list is shown and then scrolled to the selected day, while search results only replace
 * the list.
 */
package com.fenverix.desktopnote.calendar

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.libui.setVisible
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.toast
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.calendar.util.CalendarUtil
import com.fenverix.desktopnote.calendar.viewmodel.CalendarViewModel
import com.fenverix.desktopnote.main.search.ISearchAction
import com.fenverix.desktopnote.writeboard.view.WriteBoardActivity
import com.fenverix.libmodel.model.CalendarNote
import android.text.Editable

/**
 * When home is given, both date buttons call its exitSearch before changing the date, so an active
 * search is left first.
 */
class CalendarFragment(private val home: ISearchAction? = null) : BaseFragment(), ISearchAction {

    /**
     * Built once in initCalendarDialog and then shown and hidden, never rebuilt, so the picker
     * keeps its state between openings.
     */
    private lateinit var calenderDialog: Dialog

    companion object {
        const val TAG = "CalendarFragment"
        /**
         * Column count passed to CenterLayoutManager.
         */
        const val showColumn = 2
    }

    /**
     * The adapter is created with the fragment, but its bind lambda reads viewModel only when an
     * item is bound, which happens after the view exists.
     */
    private val calendarAdapter: BaseAdapter<CalendarNote> = BaseAdapter<CalendarNote>(R.layout.item_calendar_home).apply {
        setOnBindListener { data, view, pos ->
            val noteTime = view.findViewById<TextView>(R.id.note_time)
            val noteText = view.findViewById<TextView>(R.id.note_text)
            val relNoteBody = view.findViewById<RelativeLayout>(R.id.note_body)
            val ivNoteTodayLogo = view.findViewById<ImageView>(R.id.iv_today_logo)
            val tvChinaDay = view.findViewById<TextView>(R.id.note_china_day)

            val calendarNote = data[pos]

            // 今日标记只在本月的当天显示
            val isToday = (
                    viewModel.today == calendarNote.day
                            && calendarNote.createTime <= viewModel.thisMonEdTime
                            && calendarNote.createTime >= viewModel.thisMonStTime
                    )
            ivNoteTodayLogo.setVisible(isToday)
            // Drawable的方式展示背景
            val drawable = ColorDrawable(viewModel.getBgColor(calendarNote.backgroundColor), viewModel.getCorner())
            // 设置高度
            (relNoteBody.layoutParams.apply { height = viewModel.itemHeight }).also {
                relNoteBody.layoutParams = it
            }
            relNoteBody.background = drawable

            val getChinaDay = CalendarUtil.getChinaDayString(calendarNote.createTime)
            // Single-digit days get a leading zero: day 7 gives "07  " plus the week text, while
            // day 12 gives "12  " plus the week.
            noteTime.text =
                (if (calendarNote.day < 10) "0${calendarNote.day}" else calendarNote.day).toString() + "  " + calendarNote.week
            // Shows the element at index 1 of the array returned by getChinaDayString.
            tvChinaDay.text = "${getChinaDay[1]}"
            // 63 is Html.FROM_HTML_MODE_COMPACT, so the stored HTML text is rendered with compact
            // spacing between blocks.
            noteText.text = Html.fromHtml(calendarNote.text, 63)
            noteTime.setTextColor(Color.WHITE)
            noteText.setTextColor(Color.WHITE)

            // 点击
            view.setOnClickListener {
                //开启日记编写页
                startActivity(
                    Intent(activity, WriteBoardActivity::class.java).putExtra(
                        "dataId", calendarNote.id

                    ).putExtra("writeBoardType", 101)
                )
            }

        }
    }

    /**
     * Lazy, so the view model is fetched on first use rather than when the fragment is
     * constructed.
     */
    private val viewModel: CalendarViewModel by lazy { getViewModel(CalendarViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calendar
    }

    override fun initView() {
        super.initView()
        // initRecyclerView also asks for a first reload of the note list.
        initRecyclerView()

        // The dialog reads selectDate and the date range at this moment, so the picker starts at
        // the date selected when the view is created.
        initCalendarDialog()

        // Go to today button
        requireView().findViewById<TextView>(R.id.btn_go_to_today).apply {
            // The leading 20 in the colour is the alpha, giving a faint orange fill behind text
            // drawn at 99 alpha.
            background = ColorDrawable(Color.parseColor("#20FF9700"), 10f)
            setTextColor(Color.parseColor("#99FF9700"))

            setOnClickListener {
                home?.exitSearch()
                // This overload takes milliseconds, so the current time selects today.
                viewModel.updateSelectDate(System.currentTimeMillis())
            }

        }

        // Select Day button
        requireView().findViewById<TextView>(R.id.btn_select_day).apply {
            background = ColorDrawable(Color.parseColor("#202196F3"), 10f)
            setTextColor(Color.parseColor("#992196F3"))

            setOnClickListener {
                home?.exitSearch()
                calenderDialog.show()
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Reloading on every start brings in notes that were changed while the fragment was not
        // visible, for example in WriteBoardActivity.
        viewModel.refreshNoteList()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {

        requireView().findViewById<RecyclerView>(R.id.rvCalendar).apply {
            layoutManager = CenterLayoutManager(activity as Context, showColumn)
            adapter = calendarAdapter
        }

        viewModel.refreshNoteList()
    }

    override fun onObserve() {
        viewModel.getCalendarNoteList().apply {
            observe(this@CalendarFragment) {
                calendarAdapter.replaceAll(it)
                // Scrolling runs after replaceAll, so the target position exists in the new list.
                scrollToSelectDay()
            }
        }
        viewModel.getSearchResult().observe(this) {
            calendarAdapter.replaceAll(it)

        }

        viewModel.getTips().observe(this) {
            toast(it)
        }

        viewModel.getSelectYm().observe(this) {
            // 选择日期按钮显示选中的年月
            requireView().findViewById<TextView>(R.id.btn_select_day).text = it
        }
    }

    private fun scrollToSelectDay() {
        requireView().findViewById<RecyclerView>(R.id.rvCalendar)
            .smoothScrollToPosition((viewModel.selectDate[2] - 1).coerceAtLeast(0).coerceAtMost(28))
    }

    override fun search(keyWord: Editable?) {
        // A null keyword is ignored, leaving the current filter and list unchanged.
        keyWord ?: return

        // The keyword is stored as HTML made by Html.toHtml, the same kind of markup the item text
        // is parsed from when it is bound.
        viewModel.setKeyWords(Html.toHtml(keyWord))
        viewModel.refreshNoteList()
    }

    override fun exitSearch() {
        // Resets the keyword stored by search, then reloads so the full calendar list comes back.
        viewModel.setKeyWords("")
        viewModel.refreshNoteList()
    }

    private fun initCalendarDialog() {
        calenderDialog = Dialog(context ?: return)
        LayoutInflater.from(context ?: return).inflate(R.layout.dialog_datapick, null, false).also { view ->
            calenderDialog.setContentView(view)
            val pickerView = view.findViewById<DatePicker>(R.id.dialog_datePicker)
            val tvConfirm = view.findViewById<TextView>(R.id.dialog_data_pick_confirm)
            val tvCancel = view.findViewById<TextView>(R.id.dialog_data_pick_cancel)

            // The confirm button is relabelled to jump to today, and its handler below does that
            // instead of confirming the picker.
            tvConfirm.text = "跳转今日"

            pickerView.apply {
                viewModel.selectDate.apply {
                    val dateRound = viewModel.getDateRound()
                    // The picker range comes from getDateRound, index 0 as the minimum and index 1
                    // as the maximum.
                    minDate = dateRound[0]

                    maxDate = dateRound[1]

                    // DatePicker months start at zero while selectDate months start at one: a
                    // stored month 3 is passed as 2, and a picked month index 4 is stored back as
                    // 5.
                    init(this[0], this[1] - 1, this[2]) { _, y, m, d ->
                        viewModel.updateSelectDate(intArrayOf(y, m + 1, d))
                        // A date change applies at once and hides the dialog, so no extra confirm
                        // step is needed.
                        calenderDialog.hide()
                    }
                }
            }

            tvConfirm.setOnClickListener {
                viewModel.updateSelectDate(System.currentTimeMillis())
                calenderDialog.hide()
            }

            tvCancel.setOnClickListener {
                calenderDialog.hide()
            }

        }

    }

}
