/*
 * Bottom-anchored dialog that edits one shared Num and hands it to onConfirm. Type buttons set
 * numType 3 or 4 and reset end, format buttons set format, and a secondary date-picker dialog sets
 * end and fills tv_time. Changing type clears tv_time, which forces a new pick, and the picker's
 * bounds follow numType at the moment it opens.
 */
package com.fenverix.desktopnote.text

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.TextView
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.template.model.Num
import java.util.Calendar

/**
 * onConfirm receives the same Num instance the dialog keeps editing, not a copy.
 */
class DayCountFragment(private val onConfirm: (Num) -> Unit) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_count_day

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        super.initView()
        // Selected buttons get the orange fill and unselected ones the black_30p color; the
        // initial state highlights cut, which matches numType 4.
        val typeBtnSelectColor = Color.parseColor("#FF9700")
        val typeBtnNormalColor = resources.getColor(R.color.black_30p)
        requireView().findViewById<TextView>(R.id.btn_type_add).background =
            ColorDrawable(typeBtnNormalColor, radius = 8f)
        requireView().findViewById<TextView>(R.id.btn_type_cut).background =
            ColorDrawable(typeBtnSelectColor, radius = 8f)

        requireView().findViewById<TextView>(R.id.btn_type_add).setOnClickListener {
            requireView().findViewById<TextView>(R.id.btn_type_add).background =
                ColorDrawable(typeBtnSelectColor, radius = 8f)
            requireView().findViewById<TextView>(R.id.btn_type_cut).background =
                ColorDrawable(typeBtnNormalColor, radius = 8f)
            // Type 3 pairs with dates up to now in the picker; resetting end and clearing tv_time
            // stops an old date from being confirmed under the new type.
            text.numType = 3
            text.end = System.currentTimeMillis()
            requireView().findViewById<TextView>(R.id.tv_time).text = ""
        }
        requireView().findViewById<TextView>(R.id.btn_type_cut).setOnClickListener {
            requireView().findViewById<TextView>(R.id.btn_type_add).background =
                ColorDrawable(typeBtnNormalColor, radius = 8f)
            requireView().findViewById<TextView>(R.id.btn_type_cut).background =
                ColorDrawable(typeBtnSelectColor, radius = 8f)
            // Type 4 pairs with dates from now onward; it applies the same reset as the add
            // branch.
            text.numType = 4
            text.end = System.currentTimeMillis()
            requireView().findViewById<TextView>(R.id.tv_time).text = ""
        }

        requireView().findViewById<TextView>(R.id.btn_regex_dd).background =
            ColorDrawable(typeBtnSelectColor, radius = 8f)
        requireView().findViewById<TextView>(R.id.btn_regex_ymd).background =
            ColorDrawable(typeBtnNormalColor, radius = 8f)

        requireView().findViewById<TextView>(R.id.btn_regex_dd).setOnClickListener {
            requireView().findViewById<TextView>(R.id.btn_regex_dd).background =
                ColorDrawable(typeBtnSelectColor, radius = 8f)
            requireView().findViewById<TextView>(R.id.btn_regex_ymd).background =
                ColorDrawable(typeBtnNormalColor, radius = 8f)
            text.format = "dd"
        }
        requireView().findViewById<TextView>(R.id.btn_regex_ymd).setOnClickListener {
            requireView().findViewById<TextView>(R.id.btn_regex_dd).background =
                ColorDrawable(typeBtnNormalColor, radius = 8f)
            requireView().findViewById<TextView>(R.id.btn_regex_ymd).background =
                ColorDrawable(typeBtnSelectColor, radius = 8f)
            text.format = "yyy-MM-dd"
        }

        requireView().findViewById<TextView>(R.id.tv_time).hint = "选择日期"
        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showCalendarDialog()
        }

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val timeStr = requireView().findViewById<TextView>(R.id.tv_time).text
            // An empty tv_time means no date was picked since opening or since the last type
            // switch, so the dialog closes without calling onConfirm.
            if (timeStr.isNotEmpty()) {
                onConfirm(text)
            }
            dismiss()
        }
    }


    private var calenderDialog: Dialog? = null
    private fun showCalendarDialog() {
        // requireContext would throw when the fragment is detached, so return first.
        if (context == null) return
        // Each call builds a fresh picker dialog; the field keeps only the latest one so its
        // buttons can dismiss it.
        calenderDialog = null
        calenderDialog = Dialog(requireContext())
        val calenderView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_datapick, null, false)
        calenderDialog?.setContentView(calenderView)
        val datePicker = calenderView.findViewById<DatePicker>(R.id.dialog_datePicker)
        val confirm = calenderView.findViewById<TextView>(R.id.dialog_data_pick_confirm)
        val cancel = calenderView.findViewById<TextView>(R.id.dialog_data_pick_cancel)
        confirm.text = "确认"
        cancel.text = "取消"

        // Bounds use the current time: type 4 allows now onward, and any other type allows up to
        // now.
        if (text.numType == 4) {
            datePicker.minDate = System.currentTimeMillis()
        } else {
            datePicker.maxDate = System.currentTimeMillis()
        }

        confirm.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            // Kotlin indexed assignment calls Calendar.set(year, month, day, 0, 0, 1), giving
            // 00:00:01 local time on the chosen day; milliseconds keep getInstance's value.
            calendar[datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0] = 1
            requireView().findViewById<TextView>(R.id.tv_time).text =
                "${datePicker.year}-${datePicker.month + 1}-${datePicker.dayOfMonth}"
            text.end = calendar.timeInMillis
            calenderDialog?.dismiss()
        }

        cancel.setOnClickListener { calenderDialog?.dismiss() }
        calenderDialog?.show()
    }

    /**
     * Single state object shared by all listeners; its defaults must agree with the buttons
     * highlighted first in initView.
     */
    private val text = Num(
        numType = 4,
        format = "dd"
    )
}
