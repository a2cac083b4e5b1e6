package com.fenverix.desktopnote.template.edit.num

import android.graphics.Color
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import app.card.model.NumWidget
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

/**
 * 自定义数字 dialog: a counter that each tap raises (numType 2) or lowers (numType 1) by unit, up
 * or down to end; "%02d" pads it to two digits.
 */
class NumTextFragment(private val onConfirm: ((NumWidget) -> Unit)? = null) : BaseDialogFragment() {

    private val config = NumWidget(numType = 2)

    override fun getLayoutId(): Int = R.layout.dialog_text_num

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initViews() {
        super.initViews()
        // Restored by the system without its callback, the dialog closes at once.
        onConfirm ?: return dismiss()
        val view = requireView()
        val blue = Color.parseColor("#2196F3")
        val grey = resources.getColor(R.color.black_30p)
        val btnAdd = view.findViewById<TextView>(R.id.btn_type_add)
        val btnCut = view.findViewById<TextView>(R.id.btn_type_cut)
        val btnFormat = view.findViewById<TextView>(R.id.btn_format)
        fun refresh() {
            btnAdd.background = RoundRectGlowDrawable(if (config.numType == 2) blue else grey, 8f)
            btnCut.background = RoundRectGlowDrawable(if (config.numType == 1) blue else grey, 8f)
            btnFormat.background = RoundRectGlowDrawable(if (config.format == "%02d") blue else grey, 8f)
        }
        refresh()
        btnAdd.setOnClickListener { config.numType = 2; refresh() }
        btnCut.setOnClickListener { config.numType = 1; refresh() }
        btnFormat.setOnClickListener {
            config.format = if (config.format == "%02d") "" else "%02d"
            refresh()
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The value and the step must be numbers; the limit may stay empty, and without one a
            // counter that counts up stops at 0, so the default limit is the largest value.
            val value = view.findViewById<EditText>(R.id.et_num).text.toString().toIntOrNull()
            val unit = view.findViewById<EditText>(R.id.et_unit).text.toString().toLongOrNull()
            if (value == null || unit == null) {
                dismiss()
                return@setOnClickListener
            }
            config.value = value
            config.unit = unit
            config.end = view.findViewById<EditText>(R.id.et_end).text.toString().toLongOrNull()
                ?: if (config.numType == 2) Int.MAX_VALUE.toLong() else Int.MIN_VALUE.toLong()
            onConfirm?.invoke(config)
            dismiss()
        }
    }
}
