/*
 * Edits the display settings of the calendar widget template held by TemplateHelper.calendar.
 * initView decodes the template's extraWidget into one CalendarInfo and fills each control from
 * it. It then wires a switch, bottom-select dialogs, a color picker and three range selectors so
 * that they all change that same shared instance. Every edit ends in saveTemplate, which puts the
 * instance back into extraWidget and persists the template on the IO dispatcher. The two refresh
 * helpers also save, so initView writes the template once for each of them.
 */
package com.fenverix.desktopnote.calendar

import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import com.example.libui.gone
import com.example.libui.getVisible
import com.example.libui.setVisible
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.JsonUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.ColorDrawable
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.libmodel.template.model.CalendarInfo
import com.fenverix.libmodel.template.model.Template
import kotlinx.android.synthetic.main.fragment_calendar_config.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CalendarConfigFragment(

): BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_calendar_config

    /**
     * Set only in initView when a calendar template exists; while it is null, saveTemplate does
     * nothing.
     */
    private  var template: Template? = null

    override fun initView() {
        super.initView()
        // With no calendar template, the view keeps its layout defaults and no listeners are
        // attached.
        val calendar = TemplateHelper.calendar ?: return
        template = calendar
        // Round-trips extraWidget through JSON so whatever object it holds becomes a CalendarInfo;
        // every listener below edits this one instance in place.
        val info = JsonUtil.json.fromJson(JsonUtil.toJson(calendar.extraWidget), CalendarInfo::class.java)
        requireView().sw_show_blank.isChecked = info.showBlank
        requireView().sw_show_blank.setOnCheckedChangeListener { _, b ->
            info.showBlank = b
            saveTemplate(info)
        }
        // Besides setting the label, this persists the template, because refreshRecentDayText
        // calls saveTemplate.
        this.refreshRecentDayText(info)
        requireView().btn_recent.setOnClickListener {
            val list = listOf(
                SelectItem(
                    "最近几天"
                ) {
                    InputTextDialog(
                        title = "输入天数",
                        editTextHint = "输入希望显示的天数",
                        inputType = InputType.TYPE_CLASS_NUMBER,
                        onConfirm = { text ->

                            val day = text.toIntOrNull() ?: Int.MAX_VALUE
                            if (day < 28) {
                                // Empty or non-numeric input becomes Int.MAX_VALUE and is rejected
                                // with a toast; "7" passes and shows "最近 7 天", while values of 0
                                // or less display as "整月".
                                info.showRecentDays = day
                                this.refreshRecentDayText(info)
                            }else
                                toast("输入天数不能超过28天")
                        }
                    ).show(childFragmentManager, "input_recent_day")
                },SelectItem("整月") {
                    // Zero is the whole-month mode in refreshRecentDayText.
                    info.showRecentDays = 0
                    this.refreshRecentDayText(info)
                }
            )
            BottomSelectDialog(list).show(childFragmentManager, "selectRecentDay")
        }


        requireView().tv_alpha.text = info.alpha.toString()
        requireView().btn_alpha.setOnClickListener {
            // Toggles the inline selector panel, which starts hidden (set just below).
            requireView().selector_alpha.setVisible(!requireView().selector_alpha.getVisible())
        }
        requireView().selector_alpha.gone()
        // Without a context, all remaining controls, from the alpha selector onward, stay
        // unconfigured.
        val ctx = context ?: return
        // Alpha selector spans 0 to 255 and starts at the stored alpha.
        requireView().selector_alpha.create(
            0, 255, info.alpha, false, false
        ).
        setColor(
            colorText = ctx.getColor(R.color.light_strong),
            colorFill = ctx.getColor(R.color.strong_10p),
            colorNum = ctx.getColor(R.color.strong),
            colorOverstep = ctx.getColor(R.color.while_50p)
        ).refresh()
        // Each step updates the label and the info, but saving waits for the complete listener, so
        // dragging does not persist every intermediate value.
        requireView().selector_alpha.setOnChangeListener {
            requireView().tv_alpha.text = it.toString()
            info.alpha = it
        }
        requireView().selector_alpha.setOnCompleteListener {
            this.saveTemplate(info)
        }


        requireView().tv_item_height.text = info.itemHeight.toString()
        requireView().btn_item_height.setOnClickListener {
            requireView().selector_item_height.setVisible(!requireView().selector_item_height.getVisible())
        }

        requireView().selector_item_height.gone()
        // Item height selector spans 100 to 225.
        requireView().selector_item_height.create(
            100, 225, info.itemHeight, false, false
        ).
        setColor(
            colorText = ctx.getColor(R.color.light_strong),
            colorFill = ctx.getColor(R.color.strong_10p),
            colorNum = ctx.getColor(R.color.strong),
            colorOverstep = ctx.getColor(R.color.while_50p)
        ).refresh()
        requireView().selector_item_height.setOnChangeListener {
            requireView().tv_item_height.text = it.toString()
            info.itemHeight = it
        }
        requireView().selector_item_height.setOnCompleteListener {
            this.saveTemplate(info)
        }

        this.refreshColumnText(info)
        requireView().btn_column.setOnClickListener {
            val list = listOf(
                SelectItem("单列") {
                    info.column = 1
                    this.refreshColumnText(info)
                },
                SelectItem("双列") {
                    info.column = 2
                    this.refreshColumnText(info)
                },
                SelectItem("三列") {
                    info.column = 3
                    this.refreshColumnText(info)
                },
                SelectItem("日|月") {
                    // Value 4 is the day|month layout; refreshColumnText also shows this label for
                    // any unknown value.
                    info.column = 4
                    this.refreshColumnText(info)
                },
            )
            BottomSelectDialog(list).show(childFragmentManager,"select_column")
        }


        requireView().iv_color.setImageDrawable(
            ColorDrawable(Color.parseColor(info.textColor),10f).apply {
                addBorder()
            }
        )
        requireView().btn_color.setOnClickListener {
            showColorFragment(info)
        }


        // The size label itself previews the chosen text size in dp.
        requireView().tv_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, info.textSize)
        requireView().btn_size.setOnClickListener {
            requireView().selector_size.setVisible(!requireView().selector_size.getVisible())
        }

        requireView().selector_size.gone()
        // The float size is truncated for the 8 to 24 selector, e.g. 13.5 starts at 13, and later
        // picks are stored as whole numbers.
        requireView().selector_size.create(
            8, 24, info.textSize.toInt(), false, true
        ).
        setColor(
            colorText = ctx.getColor(R.color.light_strong),
            colorFill = ctx.getColor(R.color.strong_10p),
            colorNum = ctx.getColor(R.color.strong),
            colorOverstep = ctx.getColor(R.color.while_50p)
        ).refresh()
        requireView().selector_size.setOnChangeListener {
            requireView().tv_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat())
            info.textSize = it.toFloat()
        }
        requireView().selector_size.setOnCompleteListener {
            this.saveTemplate(info)
        }
    }

    private fun showColorFragment(calendarInfo: CalendarInfo){
        val colorFragment = ColorPickFragment(showSplit = false, showAlpha = false, showReset = false)
        // Seeds the picker with the current text color.
        colorFragment.update(calendarInfo.textColor)
        colorFragment.setOnConfirmListener { selectColor ->
            requireView().iv_color.setImageDrawable(
                ColorDrawable(Color.parseColor(selectColor),10f)
            )
            calendarInfo.textColor = selectColor
            this.saveTemplate(calendarInfo)
        }
        colorFragment.show(childFragmentManager, "showColorFragment")
    }


    /**
     * A positive count gives "最近 N 天", for example 7 gives "最近 7 天"; zero or a negative count
     * gives "整月". Each call also saves the template.
     */
    fun refreshRecentDayText(calendarInfo: CalendarInfo) {
        val result = if (calendarInfo.showRecentDays > 0){
            "最近 ${calendarInfo.showRecentDays} 天"
        }else{
            "整月"
        }
        requireView().tv_recent.text = result
        this.saveTemplate(calendarInfo)
    }

    fun refreshColumnText(calendarInfo: CalendarInfo){
        // Maps 1 to 3 to single, double and triple column labels; anything else, 4 included, gets
        // the day|month label.
        val result = when(calendarInfo.column) {
            1 -> "单列"
            2 -> "双列"
            3 -> "三列"
            4 -> "日|月"
            else -> "日|月"
        }
        requireView().tv_column.text = result
        this.saveTemplate(calendarInfo)
    }

    // Writes the calendar settings back into the template on the IO dispatcher.
    fun saveTemplate(calendarInfo: CalendarInfo) {
        // Edits made while no template was loaded are dropped.
        val template = this.template ?: return
        // Each call starts an independent GlobalScope coroutine not tied to the fragment, so saves
        // can outlive the view and may run in parallel on IO threads.
        GlobalScope.launch(Dispatchers.IO) {
            // Assigns the shared mutable instance, so any edit made before this runs is included
            // in the save.
            template.extraWidget = calendarInfo
            TemplateHelper.saveTemplate(template)
        }
    }
}
