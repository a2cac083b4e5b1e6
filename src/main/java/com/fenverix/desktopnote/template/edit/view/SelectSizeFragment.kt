/*
 * Bottom-anchored dialog for choosing a row count and a column count with minus and plus buttons.
 * Each click clamps its count to 1..4, updates the matching label and calls onSelect at once with
 * the new pair, so the caller sees every step. Views are cached by id, and clearViewCache empties
 * the cache.
 */
package com.fenverix.desktopnote.template.edit.view

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

import kotlin.math.max
import kotlin.math.min

/**
 * The constructor takes columns before rows, but onSelect receives rows first. Starting values are
 * not clamped: a starting 6 becomes min(4, 7) = 4 on the first plus.
 */
class SelectSizeFragment(
    private var columnCount: Int,
    private var rowCount: Int,
    private val onSelect: (rowSize: Int, columnSize: Int) -> Unit
) : BaseDialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_size
    }

    override fun setupViews() {
        super.setupViews()
        (getCachedView(R.id.tv_row_size) as TextView).text = rowCount.toString()
        (getCachedView(R.id.tv_column_size) as TextView).text = columnCount.toString()

        (getCachedView(R.id.iv_row_count) as ImageView).setOnClickListener {
            onRowMinusClick(it)
        }

        (getCachedView(R.id.iv_row_add) as ImageView).setOnClickListener {
            onRowPlusClick(it)
        }

        (getCachedView(R.id.iv_column_count) as ImageView).setOnClickListener {
            onColumnMinusClick(it)
        }

        (getCachedView(R.id.iv_column_add) as ImageView).setOnClickListener {
            onColumnPlusClick(it)
        }
    }

    private fun onRowMinusClick(it: View) {
        // Floors at 1: from 1, max(1, 0) stays 1, and onSelect still fires with the unchanged
        // value.
        rowCount = max(1, rowCount - 1)
        (getCachedView(R.id.tv_row_size) as TextView).text = rowCount.toString()
        onSelect(rowCount, columnCount)
    }

    private fun onRowPlusClick(it: View) {
        // Caps at 4: from 4, min(4, 5) stays 4.
        rowCount = min(4, rowCount + 1)
        (getCachedView(R.id.tv_row_size) as TextView).text = rowCount.toString()
        onSelect(rowCount, columnCount)
    }

    private fun onColumnMinusClick(it: View) {
        columnCount = max(1, columnCount - 1)
        (getCachedView(R.id.tv_column_size) as TextView).text = columnCount.toString()
        onSelect(rowCount, columnCount)
    }

    private fun onColumnPlusClick(it: View) {
        columnCount = min(4, columnCount + 1)
        (getCachedView(R.id.tv_column_size) as TextView).text = columnCount.toString()
        onSelect(rowCount, columnCount)
    }

    override fun clearViewCache() {
        // After this, the next getCachedView looks views up again through the fragment's current
        // view.
        viewCache.clear()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    fun getCachedView(id: Int): View? {
        // The lookup goes through the fragment's view, so it yields null when no view exists; null
        // results are not cached and are looked up again on the next call.
        if (!viewCache.containsKey(id)) {
            val v = view?.findViewById<View>(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return viewCache[id]
    }
}
