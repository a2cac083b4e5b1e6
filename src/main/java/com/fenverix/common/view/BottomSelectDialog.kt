package com.fenverix.common.view

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.SelectItem
import com.fenverix.common.R
import com.fenverix.common.dialog.BaseDialogFragment

/**
 * A list of actions at the bottom of the screen; a tap runs the item's action and closes the list.
 */
class BottomSelectDialog(private val items: List<SelectItem> = emptyList()) : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_bottom_select

    override fun getGravity() = Gravity.BOTTOM

    override fun initViews() {
        super.initViews()
        // Restored by the system without its items, the list closes at once.
        if (items.isEmpty()) return dismiss()
        val container = requireView().findViewById<LinearLayout>(R.id.ll_select_items)
        for (item in items) {
            val itemView = layoutInflater.inflate(R.layout.item_bottom_select, container, false) as TextView
            itemView.text = item.text
            itemView.setOnClickListener {
                item.clickListener()
                dismiss()
            }
            container.addView(itemView)
        }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }
}
