/*
 * Bottom-anchored dialog where the user enters an inclusive integer range; confirming draws a
 * random number in it and hands the updated NumWidget to the callback. initViews fills both fields
 * from the shared config and wires the buttons, and onConfirmClick validates the input before
 * changing and delivering that config.
 */
package com.fenverix.desktopnote.template.edit.num

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.card.model.NumWidget
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import java.util.Random

/**
 * 随机数字 dialog
 * */
class RandomNumFragment(private val onConfirm: ((NumWidget) -> Unit)? = null) : BaseDialogFragment() {
    /**
     * Changed and passed on each confirm, so the callback receives this same object every time.
     */
    private val config = NumWidget(5)

    override fun getLayoutId(): Int {
        return R.layout.dialog_random_num
    }

    override fun initViews() {
        super.initViews()
        // Restored by the system without its callback, the dialog closes at once.
        onConfirm ?: return dismiss()

        requireView().findViewById<EditText>(R.id.et_min_num).setText(config.start.toString())
        requireView().findViewById<EditText>(R.id.et_max_num).setText(config.end.toString())

        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            onConfirmClick(it)
        }

        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    private fun onConfirmClick(view: View) {
        // Blank or non-integer input returns without closing, so the user can correct it.
        val min = requireView().findViewById<EditText>(R.id.et_min_num).text.toString().toIntOrNull() ?: return
        val max = requireView().findViewById<EditText>(R.id.et_max_num).text.toString().toIntOrNull() ?: return
        // the random bound must be positive
        if (max < min) return

        onConfirm?.invoke(config.apply {
            this.numType = 5
            start = min.toLong()
            end = max.toLong()
            // nextInt(n) yields 0 to n-1; for min 3 and max 7, nextInt(5) plus 3 gives 3 to 7
            // inclusive.
            value = Random().nextInt((end - start + 1).toInt()) + start.toInt()
        })

        // Closes only after the callback has received the result.
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
