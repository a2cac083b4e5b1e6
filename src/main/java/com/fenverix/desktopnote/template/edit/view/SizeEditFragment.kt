/*
 * Shows a size picker whose row and column counts start from the current template and are changed
 * with four step buttons; it sends each change as a (row, column) pair to sizeListener and does
 * not write the size back.
 */
package com.fenverix.desktopnote.template.edit.view

import android.widget.ImageView
import android.widget.TextView
import store.TemplateStore
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R

class SizeEditFragment(val sizeListener: ((Int, Int) -> Unit)? = null) : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_select_size
    }

    override fun initViews() {
        super.initViews()
        // Defaults to 2 rows and 4 columns when no template value exists; all four click handlers
        // capture these two locals, so each handler sees the others' changes.
        var row = TemplateStore.currentTemplate()?.row ?: 2
        var column = TemplateStore.currentTemplate()?.column ?: 4
        requireView().findViewById<TextView>(R.id.tv_row_size).text = row.toString()
        requireView().findViewById<TextView>(R.id.tv_column_size).text = column.toString()
        requireView().findViewById<ImageView>(R.id.iv_row_count).setOnClickListener {
            // The handlers keep both counts within 1..4, but a starting value outside that range
            // stays until pressed: a template row of 6 drops to 5 here, but add makes it 4. The
            // listener fires even when a bound leaves the value unchanged.
            row = row.dec().coerceAtLeast(1)
            requireView().findViewById<TextView>(R.id.tv_row_size).text = row.toString()
            sizeListener?.invoke(row, column)
        }
        requireView().findViewById<ImageView>(R.id.iv_row_add).setOnClickListener {
            row = row.inc().coerceAtMost(4)
            requireView().findViewById<TextView>(R.id.tv_row_size).text = row.toString()
            sizeListener?.invoke(row, column)
        }
        requireView().findViewById<ImageView>(R.id.iv_column_count).setOnClickListener {
            column = column.dec().coerceAtLeast(1)
            requireView().findViewById<TextView>(R.id.tv_column_size).text = column.toString()
            sizeListener?.invoke(row, column)
        }
        requireView().findViewById<ImageView>(R.id.iv_column_add).setOnClickListener {
            column = column.inc().coerceAtMost(4)
            requireView().findViewById<TextView>(R.id.tv_column_size).text = column.toString()
            sizeListener?.invoke(row, column)
        }
    }
}
