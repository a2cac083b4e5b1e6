/*
 * Bottom-anchored dialog that steps a row count and a column count, each held between 1 and 4 once
 * a button changes it. Four click listeners share the row and column fields. Each one updates its
 * label and then passes the current pair to onSelect. A click at a limit still fires onSelect with
 * unchanged values.
 */
package com.fenverix.desktopnote.edit.view

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import kotlin.math.max
import kotlin.math.min

/**
 * Starting values are shown as given without clamping; a row of 6 drops to 4 on the first add
 * click, since min(4, 7) is 4.
 */
class SelectSizeFragment(
    private var column: Int = 4,
    private var row: Int = 2,
    private val onSelect: (Int, Int) -> Unit = { _, _ -> }
) : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_select_size

    override fun initView() {
        super.initView()
        view!!.findViewById<TextView>(R.id.tv_row_size).text = "$row"
        view!!.findViewById<TextView>(R.id.tv_column_size).text = "$column"
        view!!.findViewById<ImageView>(R.id.iv_row_count)
            .setOnClickListener {
                // Floors at 1, so a row of 1 stays 1 via max(1, 0).
                row = max(1, row - 1)
                view!!.findViewById<TextView>(R.id.tv_row_size).text = "$row"
                onSelect.invoke(row, column)
            }

        view!!.findViewById<ImageView>(R.id.iv_row_add)
            .setOnClickListener {
                // Caps at 4, so a row of 4 stays 4 via min(4, 5).
                row = min(4, row + 1)
                view!!.findViewById<TextView>(R.id.tv_row_size).text = "$row"
                onSelect.invoke(row, column)
            }

        view!!.findViewById<ImageView>(R.id.iv_column_count)
            .setOnClickListener {
                // Same floor of 1 as rows, applied to columns.
                column = max(1, column - 1)
                view!!.findViewById<TextView>(R.id.tv_column_size).text = "$column"
                onSelect.invoke(row, column)
            }

        view!!.findViewById<ImageView>(R.id.iv_column_add)
            .setOnClickListener {
                column = min(4, column + 1)
                view!!.findViewById<TextView>(R.id.tv_column_size).text = "$column"
                onSelect.invoke(row, column)
            }
    }

    override fun getGravity(): Int = Gravity.BOTTOM
}
