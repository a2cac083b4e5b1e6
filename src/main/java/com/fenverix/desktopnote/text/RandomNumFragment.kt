package com.fenverix.desktopnote.text

import android.view.Gravity
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.template.model.Num
import kotlinx.android.synthetic.main.dialog_random_num.view.*
import java.util.Random

class RandomNumFragment(private val onConfirm: (Num) -> Unit) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_random_num

    override fun getGravity(): Int = Gravity.BOTTOM

    private val num = Num(5)

    override fun initView() {
        super.initView()
        view!!.et_min_num.setText(num.start.toString())
        view!!.et_max_num.setText(num.end.toString())
        view!!.btn_confirm.setOnClickListener {
            // Empty or non-numeric input, or a max below min, leaves the dialog open.
            val min = view!!.et_min_num.text.toString().toIntOrNull() ?: return@setOnClickListener
            val max = view!!.et_max_num.text.toString().toIntOrNull() ?: return@setOnClickListener
            if (max < min) return@setOnClickListener
            // Random number type
            num.numType = 5
            num.start = min.toLong()
            num.end = max.toLong()
            // Inclusive range, e.g. min 3 and max 7 gives count 5 and values 3 to 7. A max below
            // min never reaches this point, so count is at least one.
            val count = (num.end - num.start + 1).toInt()
            num.value = Random().nextInt(count) + num.start.toInt()
            onConfirm(num)
            dismiss()
        }
        view!!.btn_cancel.setOnClickListener {
            dismiss()
        }
    }
}
