/*
 * Bottom dialog for editing a list of color strings, which is handed back on confirm. The adapter
 * shows the colors followed by two extra cells, an add button and a delete button, and
 * refreshAdapter rebuilds that list after every change. Tapping a color or the add cell opens a
 * ColorPickFragment whose result replaces that color or appends a new one. The delete cell and
 * long presses remove colors while always keeping at least one. showWithColors supplies the
 * starting list and the listener, and reruns initView if the view already exists.
 */
package com.fenverix.desktopnote.source.color

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helper.logInfo
import app.helper.showToast
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

class ColorsSelectFragment : BaseDialogFragment() {
    fun onConfirmClick(view: View) {
        selectListener?.invoke(colors)
        dismiss()
    }

    fun onCancelClick(view: View) {
        dismiss()
    }

    private var selectListener: ((List<String>) -> Unit)? = null
    private val colors = mutableListOf<String>()
    /**
     * Fills the add cell's slot in the adapter data, and is the starting color in the picker when
     * a new color is added.
     */
    var defaultColor = "#ff2196F3"
    val colorAdapter = BaseAdapter<String>(R.layout.list_color_selector_item)
    override fun getLayoutId(): Int {
        return R.layout.fragment_select_colors
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.btn_confirm)
            .setOnClickListener { onConfirmClick(it) }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener { onCancelClick(it) }
        val colorRv = requireView().findViewById<RecyclerView>(R.id.rv_select_color)
        colorRv.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        initColorRv()
        requireView().findViewById<RecyclerView>(R.id.rv_select_color)
            .adapter = colorAdapter
        refreshAdapter()
    }

    private fun initColorRv() {
        colorAdapter.setBindListener { itemList, itemView, position ->
            val colorView = itemView.findViewById<View>(R.id.color_view)
            val color = itemList[position]
            // With colors A,B the item list is A,B,default,"#000". Position 2 is the add cell and
            // position 3 the delete cell, so isAdd is true only at position 2.
            val isAdd = position == itemList.size-2
            val colorDrawable :Drawable? = when(position) {
                itemList.size-1 -> {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_color)
                }
                itemList.size-2 -> {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_color)
                }
                else -> {
                    RoundRectGlowDrawable(Color.parseColor(color), 10f).apply {
                        addBorder()
                    }
                }
            }
            colorView.background = colorDrawable
            logInfo(color, "initColorRv")
            itemView.setOnClickListener {
                when(position) {
                    itemList.size-1 -> {
                        // itemList.size-3 is the last real color, so the delete cell removes
                        // colors from the end; with A,B it removes B at index 1.
                        removeColor(itemList.size-3)
                    }
                    else -> {
                        val colorPickFragment = ColorPickFragment()
                        colorPickFragment.setOnColorSelectedListener {color->
                            if (isAdd) {
                                colors.add(color)
                                refreshAdapter()
                            } else {
                                // An existing color is replaced in place, this cell is repainted
                                // and the adapter data is refreshed to match.
                                colors[position] = color
                                val colorDrawable = RoundRectGlowDrawable(Color.parseColor(color), 10f).apply {
                                    addBorder()
                                }
                                colorView.background = colorDrawable
                                refreshAdapter()
                            }
                        }
                        logInfo(color, "initColorRv-click")
                        // The add cell sits at index colors.size, so it opens the picker at
                        // defaultColor; a color cell opens at its own value.
                        colorPickFragment.setColorParams(if(position< colors.size) colors[position] else defaultColor)
                        colorPickFragment.show(childFragmentManager, "select_color_from_param")
                    }
                }
            }
            itemView.setOnLongClickListener {
                // The add and delete buttons are not colors and cannot be removed
                if (position < colors.size) {
                    removeColor(position)
                }
                itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
                return@setOnLongClickListener true
            }
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    fun showWithColors(
        initColors: List<String>,
        listener: (List<String>) -> Unit
    ) {
        selectListener = listener
        colors.clear()
        colors.addAll(initColors)
        // Rerunning initView rewires the listeners and reloads the adapter when the dialog is
        // already on screen; before that, initView's own refreshAdapter picks up the list.
        if (view?.findViewById<RecyclerView>(R.id.rv_select_color) != null) {
            initView()
        }
    }

    private fun removeColor(position: Int) {
        // Keeps at least one color: with a single color left, only a toast is shown and the list
        // stays unchanged.
        if (colors.size > 1) {
            colors.removeAt(position)
            refreshAdapter()
        } else {
            showToast("至少保留一个背景颜色")
        }
    }
    private fun refreshAdapter() {
        // The last two items are the add and delete buttons
        val allColors = colors + defaultColor + "#000"
        colorAdapter.replaceData(allColors)
    }
}
