/*
 * Provides the editing panel for a rounded-rectangle card element (Rect2): sliders for corner,
 * shadow and border width, a button that cycles the gradient direction, and a horizontal list for
 * editing gradient colors. Every control writes straight into the shared element through config,
 * then asks for a redraw. During a drag it calls invalidatePreview, and at drag end or after a
 * discrete change it calls resetPreview. initViews wires the sliders and calls setupColorList,
 * which binds the adapter and fills it from config.colors plus two trailing action slots.
 */
package com.fenverix.desktopnote.template.edit.rect

import android.graphics.Color
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.color.ColorPickFragment
import com.fenverix.desktopnote.template.edit.view.BaseToolFragment
import com.example.libui.showIf
import app.ui.RoundRectGlowDrawable
import app.card.model.Rect2
import app.helper.logInfo
import app.helper.showToast
import kotlin.math.min

class RectEditFragment() : BaseToolFragment<Rect2>() {

    /**
     * Read once in initViews to hide the gravity button, so setCustomLayout must be called before
     * the views are set up for that to take effect; it is also checked on each resetPreview call.
     */
    private var customLayout: Boolean = false
    private val colorAdapter = BaseAdapter<String>(R.layout.list_color_selector_item)

    private var defaultColor: String = "#ff2196F3"

    private val config: Rect2 get() = element

    override fun getLayoutRes(): Int = R.layout.fragment_rect_edit


    override fun initViews() {
        super.initViews()

        requireView().findViewById<TextView>(R.id.btn_layout_gravity).showIf(!customLayout)

        // Corner is stored as a fraction and shown as a percent: a stored 0.25 starts the slider
        // at 25, and sliding to 40 stores 0.4.
        requireView().findViewById<PullSelectorView>(R.id.selector_corner).setRange(0, 100, (config.corner * 100).toInt())
            .setTitle("圆角")
            .setOnSlideListener {
                config.corner = it / 100f
                invalidatePreview()
            }
            .setOnSlideEndListener {
                config.corner = it / 100f
                resetPreview()
            }
            .refresh()

        // Shadow is capped at half the shorter side, e.g. width 300 and height 120 give a maximum
        // of 60.
        val maxShadow = min(config.width, config.height) / 2
        requireView().findViewById<PullSelectorView>(R.id.selector_shadow)
            .setRange(0, maxShadow.toInt(), config.shadowWidth.toInt())
            .setTitle("阴影")
            .setOnSlideListener {
                config.shadowWidth = it.toFloat()
                invalidatePreview()
            }
            .setOnSlideEndListener {
                config.shadowWidth = it.toFloat()
                resetPreview()
            }
            .refresh()

        // The border slider is shown and wired only for an element that already has a border. Its
        // range starts at 1, so dragging it never sets the width to zero.
        val showBorderSelector = config.borderWidth > 0
        requireView().findViewById<PullSelectorView>(R.id.selector_border).showIf(showBorderSelector)
        if (config.borderWidth > 0) {
            val maxBorder = min(config.width, config.height) / 2f
            requireView().findViewById<PullSelectorView>(R.id.selector_border)
                .setRange(1, maxBorder.toInt(), config.borderWidth.toInt())
                .setTitle("宽度")
                .setOnSlideListener {
                    config.borderWidth = it.toFloat()
                    invalidatePreview()
                }
                .setOnSlideEndListener {
                    config.borderWidth = it.toFloat()
                    resetPreview()
                }
                .refresh()

        }

        requireView().findViewById<TextView>(R.id.btn_colors_direction).apply {
            background = RoundRectGlowDrawable(Color.parseColor("#2196F3"), 15f)

            setOnClickListener { cycleDirection() }
            updateDirectionText()
        }
        setupColorList()
    }


    // Direction codes run from 2250 to 2257 and wrap around
    private fun cycleDirection() {
        // At the last code the next press wraps back to the first, so 2257 becomes 2250.
        config.direction = if (config.direction + 1 > 2257) {
            2250
        } else {
            config.direction + 1
        }
        resetPreview()
        updateDirectionText()
    }

    private fun updateDirectionText() {
        // Any direction outside the eight known codes gets the fallback label.
        requireView().findViewById<TextView>(R.id.btn_colors_direction).text = when (config.direction) {
            2250 -> "从左至右渐变"
            2251 -> "从右至左渐变"
            2252 -> "从下至上渐变"
            2253 -> "从上至下渐变"
            2254 -> "从左上角开始渐变"
            2255 -> "从右上角开始渐变"
            2256 -> "从左下角开始渐变"
            2257 -> "从右下角开始渐变"
            else -> "错误"
        }
    }

    /**
     * In custom-layout mode a full reset is replaced by a plain invalidate.
     */
    override fun resetPreview() {
        if (customLayout)
            invalidatePreview()
        else
            super.resetPreview()
    }

    /**
     * Adapter positions before the two action slots match config.colors indexes, so a list
     * position can be passed here directly. The last color can never be removed.
     */
    private fun removeColor(index: Int) {
        if (config.colors.size > 1) {
            config.colors = config.colors.toMutableList().apply { removeAt(index) }
            updateColorList()
            resetPreview()
        } else {
            showToast("至少保留一个背景颜色")
        }
    }

    private fun setupColorList() {
        colorAdapter.setBindListener { list, view, i ->
            val v = view.findViewById<View>(R.id.color_view)
            val s = list[i]
            // The last two items are the add and delete buttons
            val isAdd = i == list.size - 2
            val background = when {
                i == list.size - 1 -> ContextCompat.getDrawable(requireContext(), com.fenverix.desktopnote.R.drawable.ic_delete_color)
                i == list.size - 2 -> ContextCompat.getDrawable(requireContext(), com.fenverix.desktopnote.R.drawable.ic_add_color)
                else -> RoundRectGlowDrawable(Color.parseColor(s), 10f).apply {
                    addBorder()
                }
            }
            v.background = background

            logInfo(s, "initColorRv")

            // The delete slot removes the last real color: with 3 colors the list has 5 items, so
            // the delete slot is index 4 and it removes index 2.
            view.setOnClickListener {
                when (i) {
                    list.size - 1 -> removeColor(list.size - 3)
                    else -> {
                        ColorPickFragment().apply {
                            setOnColorSelectedListener {
                                // isAdd was captured at bind time, so a pick from the add slot
                                // appends a color and rebuilds the list. A pick from any other
                                // slot replaces that color, repaints this view and refreshes the
                                // adapter data to match.
                                if (isAdd) {
                                    config.colors = config.colors + it
                                    updateColorList()
                                } else {
                                    // A pick from a color slot overwrites that index in place
                                    // instead of inserting.
                                    config.colors = config.colors.toMutableList().apply { set(i, it) }
                                    val background = RoundRectGlowDrawable(Color.parseColor(it), 10f).apply {
                                        addBorder()
                                    }
                                    v.background = background
                                    updateColorList()
                                }
                                resetPreview()
                            }
                            logInfo(s, "initColorRv-click")
                            // The add slot sits at index colors.size, so the picker opens preset
                            // to defaultColor rather than reading past the list.
                            val color = if (i < config.colors.size) config.colors[i] else this@RectEditFragment.defaultColor
                            setColorParams(color)
                        }.show(childFragmentManager, "select_color")
                    }
                }
            }

            view.setOnLongClickListener {
                // Returning false on the two action slots leaves long presses there unhandled, so
                // only real colors are removed by long press.
                if (i >= list.size - 2) return@setOnLongClickListener false
                removeColor(i)
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                true
            }
        }
        requireView().findViewById<RecyclerView>(com.fenverix.desktopnote.R.id.rv_select_color).apply {
            layoutManager = LinearLayoutManager(this@RectEditFragment.context).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = colorAdapter
        }
        updateColorList()
    }

    private fun updateColorList() {
        // The two extra entries only create the add and delete slots. Their strings are never
        // parsed, because those slots get fixed drawables in the bind listener.
        colorAdapter.replaceData(config.colors + defaultColor + "#000")
    }

    /**
     * Only stores the flag. initViews does not re-run when it changes, so call this before the
     * views are built.
     */
    fun setCustomLayout(it: Boolean) {
        customLayout = it
    }
}
