/*
 * Lets the user edit the calendar widget's display settings inside the template stored at
 * TemplateHelper.calendarPath, then saves it and tells the widget to update when leaving. initView
 * parses the template and finds the widget item with type 101. It then wires each control so its
 * listener writes straight into that item's calendar object and refreshes its label.
 * refreshRecentDayText and refreshColumnText turn stored values back into labels. Nothing is
 * written to disk until onBackPressed saves the template on the IO dispatcher, sets isSave and
 * calls itself again to broadcast the update and finish.
 */
package com.fenverix.desktopnote.calendar

import android.graphics.Color
import android.util.TypedValue
import com.example.libui.getVisible
import com.example.libui.gone
import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.util.toast
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.ColorDrawable
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.Template
import com.fenverix.libmodel.model.WidgetItem
import kotlinx.android.synthetic.main.activity_calendar_config.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalendarConfigActivity : BaseActivity() {

    /**
     * scope is built on job, so cancelling job also cancels a pending save coroutine; the Main
     * dispatcher lets the code after withContext touch the activity.
     */
    private val job = Job()
    private val scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Kept as a field so onBackPressed saves the same object the listeners mutate; it stays null
     * if parsing fails, and then the save is skipped.
     */
    private var template: Template? = null
    /**
     * Drives the two-pass back handling: false means the template still has to be saved before
     * finishing.
     */
    private var isSave = false

    override fun getLayoutId() = R.layout.activity_calendar_config

    override fun initView() {
        super.initView()
        // Save and back both route through onBackPressed, so either one saves before the activity
        // closes.
        btn_save.setOnClickListener {
            onBackPressed()
        }

        // An early return here or below leaves every later control unwired, including btn_back;
        // only btn_save is set up before this point.
        val template = TemplateHelper.parseTemplate(TemplateHelper.calendarPath) ?: return
        this.template = template

        val widgetItem = template.widgets?.find {
            it.widgetType == 101
        } ?: return

        // The switch means "hide blank", so it shows the inverse of isShowBlank, and the listener
        // inverts it back.
        sw_hide_blank.isChecked = !widgetItem.calendar.isShowBlank

        sw_hide_blank.setOnCheckedChangeListener { compoundButton, b ->
            widgetItem.calendar.isShowBlank = !b
        }

        //调整最近几天逻辑
        refreshRecentDayText(widgetItem)
        btn_recent.setOnClickListener {
            val btnList = listOf(
                    SelectItem("最近几天") {
                        InputTextDialog(
                                "输入天数",
                                hint = "输入希望显示的天数",
                                inputType = 2,
                                onConfirm = confirm@{
                                    // Input that is not an integer is ignored without feedback.
                                    val recentDays = it.toIntOrNull() ?: return@confirm
                                    // Only values below 28 are stored, e.g. 7 stores 7 and shows
                                    // the recent-days label, while 28 shows a toast and keeps the
                                    // old value; 0 passes and displays as whole month.
                                    if (recentDays < 28) {
                                        widgetItem.calendar.showRecentDays = recentDays
                                        refreshRecentDayText(widgetItem)
                                    } else {
                                        "输入天数不能超过28天".toast()
                                    }
                                }
                        ).show(supportFragmentManager, "input_recent_day")
                    },
                    SelectItem("整月") {
                        // Zero is the whole-month marker that refreshRecentDayText checks for.
                        widgetItem.calendar.showRecentDays = 0
                        refreshRecentDayText(widgetItem)
                    }
            )
            BottomSelectDialog(btnList).show(supportFragmentManager, "selectRecentDay")
        }

        //透明度调整逻辑
        tv_alpha.text = widgetItem.calendar.alpha.toString()
        btn_alpha.setOnClickListener {
            // Toggles the picker open or closed; it starts hidden because of the gone() call
            // below.
            selector_alpha.setVisible(!selector_alpha.getVisible())
        }
        selector_alpha.gone()
        selector_alpha.create(0, 255, widgetItem.calendar.alpha,
                isHorizontal = false, isFloat = false)
                .setColor(
                        getColor(R.color.light_strong),
                        getColor(R.color.strong_10p),
                        getColor(R.color.strong),
                        getColor(R.color.while_50p)
                )
                .refresh()
        // Each change updates the label and the stored alpha at once; the value only reaches disk
        // when the activity is left.
        selector_alpha.setOnChangeListener {
            tv_alpha.text = it.toString()
            widgetItem.calendar.alpha = it
        }

        //item高度调整逻辑
        tv_item_height.text = widgetItem.calendar.itemHeight.toString()
        btn_item_height.setOnClickListener {
            selector_item_height.setVisible(!selector_item_height.getVisible())
        }
        selector_item_height.gone()
        // Same picker setup as alpha, but the integer range is 100 to 225, seeded with the current
        // itemHeight.
        selector_item_height.create(100, 225, widgetItem.calendar.itemHeight,
                isHorizontal = false, isFloat = false)
                .setColor(
                        getColor(R.color.light_strong),
                        getColor(R.color.strong_10p),
                        getColor(R.color.strong),
                        getColor(R.color.while_50p)
                )
                .refresh()
        selector_item_height.setOnChangeListener {
            tv_item_height.text = it.toString()
            widgetItem.calendar.itemHeight = it
        }

        //列表控制逻辑
        refreshColumnText(widgetItem)
        btn_column.setOnClickListener {
            val btnList = listOf(
                    SelectItem("单列") {
                        // Codes 1 to 3 are column counts and 4 is the day|month layout, matching
                        // the mapping in refreshColumnText.
                        widgetItem.calendar.column = 1
                        refreshColumnText(widgetItem)
                    },
                    SelectItem("双列") {
                        widgetItem.calendar.column = 2
                        refreshColumnText(widgetItem)
                    },
                    SelectItem("三列") {
                        widgetItem.calendar.column = 3
                        refreshColumnText(widgetItem)
                    },
                    SelectItem("日|月") {
                        widgetItem.calendar.column = 4
                        refreshColumnText(widgetItem)
                    }
            )
            BottomSelectDialog(btnList).show(supportFragmentManager, "select_column")
        }

        //字体信息调整逻辑
        iv_color.setImageDrawable(
                ColorDrawable(Color.parseColor(widgetItem.calendar.textColor), 10f)
        )
        btn_color.setOnClickListener {
            showColorFragment(widgetItem)
        }

        tv_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widgetItem.calendar.textSize)
        btn_size.setOnClickListener {
            selector_size.setVisible(!selector_size.getVisible())
        }
        selector_size.gone()
        // textSize is a Float but the picker is seeded with an Int, so a stored 12.5 starts the
        // picker at 12.
        selector_size.create(8, 24, widgetItem.calendar.textSize.toInt(),
                isHorizontal = false, isFloat = true)
                .setColor(
                        getColor(R.color.light_strong),
                        getColor(R.color.strong_10p),
                        getColor(R.color.strong),
                        getColor(R.color.while_50p)
                )
                .refresh()
        selector_size.setOnChangeListener {
            // The picker value is stored back as a Float and previewed in dip units, the same unit
            // used at setup.
            val textSize = it.toFloat()
            tv_size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            widgetItem.calendar.textSize = textSize
        }

        btn_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun showColorFragment(widgetItem: WidgetItem) {
        val fragment = ColorPickFragment(false, false, false)
        fragment.update(widgetItem.calendar.textColor)
        // The preview and the stored colour change only when the picker confirms, not while
        // browsing.
        fragment.setOnConfirmListener {
            iv_color.setImageDrawable(
                    ColorDrawable(Color.parseColor(it), 10f)
            )
            widgetItem.calendar.textColor = it
        }
        fragment.show(supportFragmentManager, "showColorFragment")
    }

    fun refreshRecentDayText(widgetItem: WidgetItem){
        // A positive count gives the recent-days label, e.g. 7 becomes "最近 7 天"; zero or a
        // negative count falls back to the whole-month label.
        val text = if(widgetItem.calendar.showRecentDays>0){
            "最近 ${widgetItem.calendar.showRecentDays} 天"
        }else{
            "整月"
        }
        tv_recent.text = text
    }

    fun refreshColumnText(widgetItem: WidgetItem){
        // Any value outside 1 to 3, including 4, shows the day|month label.
        val text = when(widgetItem.calendar.column){
            1 -> "单列"
            2 -> "双列"
            3 -> "三列"
            else -> "日|月"
        }

        tv_column.text = text
    }


    override fun onBackPressed() {
        if (!isSave) {
            // First pass: save off the main thread, then on Main set isSave and call onBackPressed
            // again so the else branch finishes. A second press before the save completes launches
            // another save.
            scope.launch {
                withContext(Dispatchers.IO) {
                    template?.apply {
                        TemplateHelper.saveTemplate(this)
                    }
                }
                isSave = true
                onBackPressed()
            }
        } else {
            // By now the save has finished, so cancelling only stops the scope from running
            // anything after the activity closes.
            job.cancel()
            scope.cancel()

            // Sent after the save so the widget reads the updated template.
            WidgetHelper.sentUpdateBroadcast(TemplateHelper.calendarPath)
            "小部件已更新".toast()

            super.onBackPressed()
        }
    }
}
