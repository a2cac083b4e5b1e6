/*
 * Edits a Num in a bottom-anchored dialog and passes it to onConfirm. The type buttons and the
 * format toggle set fields on num and repaint their backgrounds, blue when active and grey
 * otherwise. Confirm parses the text fields into that same num, calls onConfirm and then closes
 * the dialog.
 */
package com.fenverix.desktopnote.text

import android.graphics.Color
import android.view.Gravity
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.libmodel.template.model.Num
import kotlinx.android.synthetic.main.dialog_text_num.view.*

class NumTextFragment(private val onConfirm: (Num) -> Unit) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_text_num

    override fun getGravity(): Int = Gravity.BOTTOM

    // The only Num this dialog builds; every listener writes into it, and onConfirm receives this
    // same object.
    private val num = Num(2)

    override fun initView() {
        super.initView()
        val blue = Color.parseColor("#2196F3")
        val grey = resources.getColor(R.color.black_30p)
        // The starting highlight shows add selected and padding off, without reading num's current
        // fields.
        view!!.btn_type_add.background = ColorDrawable(blue, 8f)
        view!!.btn_type_cut.background = ColorDrawable(grey, 8f)
        view!!.btn_format.background = ColorDrawable(grey, 8f)
        view!!.btn_type_add.setOnClickListener {
            view!!.btn_type_add.background = ColorDrawable(blue, 8f)
            view!!.btn_type_cut.background = ColorDrawable(grey, 8f)
            // Type selected by the "add" button
            num.numType = 2
        }
        view!!.btn_type_cut.setOnClickListener {
            view!!.btn_type_add.background = ColorDrawable(grey, 8f)
            view!!.btn_type_cut.background = ColorDrawable(blue, 8f)
            // Type selected by the "cut" button
            num.numType = 1
        }
        view!!.btn_format.setOnClickListener {
            // Toggles zero padding: "%02d" becomes "" and any other value becomes "%02d", so a
            // value of 7 would then print as 07.
            num.format = when (num.format) {
                "%02d" -> ""
                else -> "%02d"
            }
            view!!.btn_format.background = ColorDrawable(if (num.format == "%02d") blue else grey, 8f)
        }
        view!!.btn_cancel.setOnClickListener {
            dismiss()
        }
        view!!.btn_confirm.setOnClickListener {
            try {
                // A blank or non-numeric field throws here, and any field parsed before the
                // failure stays written on num.
                num.value = view!!.et_num.text.toString().toInt()
                num.unit = view!!.et_unit.text.toString().toLong()
                // End is optional and keeps its previous value when the field is left blank.
                if (view!!.et_end.text.isNotEmpty()) {
                    num.end = view!!.et_end.text.toString().toLong()
                }
                onConfirm(num)
            } catch (e: Throwable) {
                // Invalid input: the dialog closes without confirming
            }
            // Runs after both the success and the failure path, so pressing confirm always closes
            // the dialog.
            dismiss()
        }
    }
}
