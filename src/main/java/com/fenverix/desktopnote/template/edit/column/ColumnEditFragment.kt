/*
 * Hosts the editing tools for a ColumnLayout element, where four buttons toggle edit mode,
 * orientation, horizontal gravity and vertical gravity. Each toggle writes straight into element
 * and then calls refreshGravityButton, which runs the base refresh and then updateButtons to
 * redraw labels and backgrounds from the element's current state. Layout changes also call
 * commitPreview, while the edit-mode toggle only shows or hides the preview drag handles through
 * previewListener. Button lookups go through a view cache that is emptied when the view is
 * destroyed.
 */
package com.fenverix.desktopnote.template.edit.column

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.card.model.ColumnLayout
import app.ui.RoundRectGlowDrawable
import com.example.libui.show
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.view.BaseToolFragment

/**
 * 列布局编辑 Fragment
 */
class ColumnEditFragment : BaseToolFragment<ColumnLayout>() {

    override fun getLayoutRes(): Int = R.layout.fragment_column_edit

    /* 编辑状态：true 表示处于编辑模式，预览区显示拖柄 */
    private var editState: Boolean = false

    /**
     * Only stores the flag, so the buttons keep their old look until the next refreshGravityButton
     * call.
     */
    fun setEditState(editState: Boolean) {
        this.editState = editState
    }

    /**
     * Listeners are attached after super.initViews so the base setup runs first, and each
     * getCachedView call here also seeds the cache.
     */
    override fun initViews() {
        super.initViews()
        (getCachedView(R.id.btn_edit_state) as TextView).setOnClickListener { toggleEditState(it) }
        (getCachedView(R.id.btn_column_orientation) as TextView).setOnClickListener { toggleOrientation(it) }
        (getCachedView(R.id.btn_content_w) as TextView).setOnClickListener { toggleContentHorizontal(it) }
        (getCachedView(R.id.btn_content_h) as TextView).setOnClickListener { toggleContentVertical(it) }
    }

    private fun toggleEditState(v: View) {
        // There is no commitPreview here because edit mode changes only handle visibility, not the
        // element.
        editState = !editState
        previewListener?.setHandlesVisible(editState)
        refreshGravityButton()
    }

    private fun toggleOrientation(v: View) {
        // Any value other than 0 becomes 0, so an unexpected value such as 2 also resets to 0.
        element.orientation = if (element.orientation == 0) 1 else 0 // toggle
        refreshGravityButton()
        commitPreview()
    }

    private fun toggleContentHorizontal(v: View) {
        // Cycles START to CENTER_HORIZONTAL to END and back to START, and any other value, such as
        // Gravity.CENTER, becomes START.
        element.gravity = when (element.gravity) {
            Gravity.CENTER_HORIZONTAL -> Gravity.END
            Gravity.START -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.START
        }
        refreshGravityButton()
        commitPreview()
    }

    private fun toggleContentVertical(v: View) {
        // Cycles TOP to CENTER_VERTICAL to BOTTOM and back to TOP, and unknown values become TOP.
        element.gravityH = when (element.gravityH) {
            Gravity.CENTER_VERTICAL -> Gravity.BOTTOM
            Gravity.TOP -> Gravity.CENTER_VERTICAL
            else -> Gravity.TOP
        }
        refreshGravityButton()
        commitPreview()
    }

    override fun refreshGravityButton() {
        super.refreshGravityButton()
        updateButtons()
    }

    fun updateButtons() {
        (getCachedView(R.id.btn_content_w) as TextView).let { tv ->
            tv.text = when (element.gravity) {
                Gravity.CENTER_HORIZONTAL -> "内容水平居中"
                Gravity.END -> "内容居右"
                else -> "内容居左"
            }
            // Centred uses purple, START uses strongColor, END uses pink, and any other gravity
            // gets overlayColor.
            tv.background = RoundRectGlowDrawable(
                when (element.gravity) {
                    Gravity.CENTER_HORIZONTAL -> getColor2(R.color.purple)
                    Gravity.START -> strongColor
                    Gravity.END -> getColor2(R.color.pink)
                    else -> overlayColor
                }, 12f
            )
        }
        (getCachedView(R.id.btn_content_h) as TextView).let { tv ->
            tv.show()
            tv.text = when (element.gravityH) {
                Gravity.CENTER_VERTICAL -> "内容垂直居中"
                Gravity.BOTTOM -> "内容居下"
                else -> "内容居上"
            }
            tv.background = RoundRectGlowDrawable(
                when (element.gravityH) {
                    Gravity.CENTER_VERTICAL -> getColor2(R.color.purple)
                    Gravity.TOP -> strongColor
                    Gravity.BOTTOM -> getColor2(R.color.pink)
                    else -> overlayColor
                }, 12f
            )
        }
        (getCachedView(R.id.btn_edit_state) as TextView).let { tv ->
            val normalColor = tv.resources.getColor(R.color.black_30p)
            // Red marks active edit mode, and otherwise the black_30p resource colour is used.
            tv.background =
                (if (editState) Color.RED else normalColor).let { color ->
                    RoundRectGlowDrawable(color, 12f)
                }
        }

        (getCachedView(R.id.btn_column_orientation) as TextView).let { tv ->
            tv.background =
                (if (element.orientation == 0) strongColor else getColor2(R.color.purple)).let { color ->
                    RoundRectGlowDrawable(color, 12f)
                }
            // The label uses the same 0 test as the background, so any nonzero orientation reads
            // as vertical.
            tv.text =
                if (element.orientation == 0) "水平排列" else "垂直排列"
        }

        if (!editState) {
            element.elementIdList.size
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    fun getCachedView(id: Int): View? {
        // Returns the cached view if present, and otherwise searches the current view hierarchy
        // and caches a hit. Misses are not cached, and null comes back when the fragment has no
        // view.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }
    fun clearViewCache() {
        viewCache.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the entries means a recreated view is looked up fresh instead of returning
        // views from the destroyed hierarchy.
        clearViewCache()
    }
}
