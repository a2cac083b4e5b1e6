package com.fenverix.desktopnote.template.edit.num

import android.app.DatePickerDialog
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import app.card.model.NumWidget
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import java.util.Calendar

/**
 * 计数日 dialog: counts the days up from a past date (numType 3) or down to a coming date
 * (numType 4); onConfirm only runs once a date was picked.
 */
class DayCountFragment(private val onConfirm: ((NumWidget) -> Unit)? = null) : BaseDialogFragment() {

    private val config = NumWidget(numType = 4)
    private var picked = false

    override fun getLayoutId(): Int = R.layout.dialog_count_day

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initViews() {
        super.initViews()
        // Restored by the system without its callback, the dialog closes at once.
        onConfirm ?: return dismiss()
        val view = requireView()
        val btnAdd = view.findViewById<TextView>(R.id.btn_type_add)
        val btnCut = view.findViewById<TextView>(R.id.btn_type_cut)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        fun selectType(numType: Int) {
            // A date picked for the other direction may lie on the wrong side of today, so it is
            // cleared.
            config.numType = numType
            picked = false
            tvTime.text = ""
            val on = Color.parseColor("#FF9700")
            val off = resources.getColor(R.color.black_30p)
            btnAdd.background = RoundRectGlowDrawable(if (numType == 3) on else off, 8f)
            btnCut.background = RoundRectGlowDrawable(if (numType == 4) on else off, 8f)
        }
        selectType(4)
        btnAdd.setOnClickListener { selectType(3) }
        btnCut.setOnClickListener { selectType(4) }
        tvTime.hint = "选择日期"
        tvTime.setOnClickListener {
            val now = Calendar.getInstance()
            DatePickerDialog(requireContext(), { _, year, month, day ->
                val calendar = Calendar.getInstance()
                calendar.set(year, month, day, 0, 0, 1)
                config.end = calendar.timeInMillis
                picked = true
                tvTime.text = "$year-${month + 1}-$day"
            }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH]).apply {
                // Counting down only allows today or later, counting up today or earlier.
                if (config.numType == 4) datePicker.minDate = now.timeInMillis
                else datePicker.maxDate = now.timeInMillis
            }.show()
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            if (picked) onConfirm?.invoke(config)
            dismiss()
        }
    }
}
