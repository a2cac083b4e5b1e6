/*
 * Shows a bottom dialog for choosing a text size and color, previewed on a sample TextView.
 * Changes from the PullSelectorView and from a child ColorPickFragment are stored in the textSize
 * and color fields and applied to the preview. Confirm hands those fields to onConfirm and
 * dismisses; cancel only dismisses, while cancelling the dialog reports them too when autoSave is
 * set.
 */
package com.fenverix.desktopnote.widget.apply.text

import android.content.DialogInterface
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.common.view.ColorDrawable
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.date.ColorPickFragment

class TextConfigFragment(
    private var textSize: Float = 19f,
    private var color: String = "#ffffffff",
    private var autoSave: Boolean = false,
    private val onConfirm: (Float, String) -> Unit
) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_text_config

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        super.initView()
        val colorS = color
        // Color.parseColor throws IllegalArgumentException on an unparsable string, so color must
        // be a valid color string here and in updateColor.
        val colorInt = Color.parseColor(colorS)
        // Re-applies the TextView's current size in dip; the configured size is set further below
        requireView().findViewById<TextView>(R.id.tv_example).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize)
            setTextColor(colorInt)
            setBackground(ColorDrawable(Color.parseColor("#49616c"), 30f))
        }

        requireView().findViewById<View>(R.id.view_color).setBackground(ColorDrawable(colorInt, 10f).apply {
            addBorder()
        })

        // Here textSize is the fragment's field, so the preview starts at the configured size, for
        // example 19 dip by default.
        requireView().findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

        // The starting value is clamped to at least 10, so a size of 8.5 becomes 8 and then 10.
        requireView().findViewById<PullSelectorView>(R.id.psv_text_size).create(10, 30, textSize.toInt().coerceAtLeast(10), false, true)
            .setColor(resources.getColor(R.color.light), resources.getColor(R.color.strong_10p), resources.getColor(R.color.strong), resources.getColor(R.color.while_50p))
            .setTitle("文字大小").refresh()

        requireView().findViewById<PullSelectorView>(R.id.psv_text_size).setOnChangeListener {
            // Storing the value in the field is what lets the confirm button and onCancel report
            // the picked size.
            textSize = it.toFloat()
            requireView().findViewById<TextView>(R.id.tv_example).setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat())
        }

        requireView().findViewById<TextView>(R.id.btn_color).setOnClickListener {
            ColorPickFragment().let {
                it.update(color)
                it.setOnConfirmListener {
                    // The inner it is the chosen color string; it replaces the field before the
                    // preview and swatch are redrawn.
                    color = it
                    updateColor(it)
                }
                it.show(childFragmentManager, "tv_color_tip")
            }
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onConfirm(textSize, color)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun updateColor(color: String) {
        val colorInt = Color.parseColor(color)
        requireView().findViewById<TextView>(R.id.tv_example).setTextColor(colorInt)
        requireView().findViewById<View>(R.id.view_color).setBackground(ColorDrawable(colorInt, 10f).apply {
            addBorder()
        })
    }

    /**
     * Runs when the dialog is cancelled, such as by back press or an outside tap; the cancel
     * button calls dismiss, which does not come through here.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (autoSave)
            onConfirm(textSize, color)
        super.onCancel(dialog)
    }
}
