/*
 * Presents four pull selectors for the horizontal position, vertical position, width and height of
 * the view held in the shared EditViewModel's selectedView, and pushes each change back to that
 * view. Dragging a selector calls updatePosition or updateSize on every change, and finishing a
 * drag invokes the selected view's recordListener. Tapping a value opens an InputTextDialog whose
 * number is range-checked before it goes through the same update path. After each update the
 * selectors of the other pair are re-read from the view, and syncSelectors seeds all four when the
 * layout is built. updateSlidable enables or disables sliding from the element's sizeMode and
 * alignType, both at init and each time the fragment is shown.
 */
package com.fenverix.desktopnote.template.edit.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.viewmodel.EditViewModel
import widget.ValueRange
import element.ImageElement
import util.DebugLog

/**
 * The four ranges bound the selectors. Typed x and y may be anything from min to max inclusive,
 * while typed width and height must be at least min+1. With a width range of 0..500, a typed 0 is
 * rejected and 500 is accepted.
 */
class ActionViewLayoutFragment(
    private val xSelector: ValueRange,
    private val ySelector: ValueRange,
    private val wSelector: ValueRange,
    private val hSelector: ValueRange
): BaseFragment() {
    /**
     * Scoped to the activity, so this fragment sees the same selectedView as the rest of the
     * editor. It is resolved lazily because requireActivity fails before the fragment is attached.
     */
    private val viewModel: EditViewModel by lazy {
        ViewModelProvider(requireActivity())[EditViewModel::class.java]
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_action_view_layout
    }

    override fun initView() {
        super.initView()

        // Everything is set up only when a context is present; without one the selectors get no
        // colors or listeners and are not synced.
        context?.run {

            val lightBackgroundColor = ContextCompat.getColor(this, R.color.light_strong)
            val darkBackgroundColor = ContextCompat.getColor(this, R.color.strong_10p)
            val chooseLineColor = ContextCompat.getColor(this, R.color.strong)
            val textColor = ContextCompat.getColor(this, R.color.while_50p)
            requireView().findViewById<PullSelectorView>(R.id.selector_x)
                .setRange(xSelector.min, xSelector.max, 0, false, true)
                .apply {
                    setColors(lightBackgroundColor, darkBackgroundColor, chooseLineColor, textColor)
                    // Tapping the value opens a numeric input. Nothing happens when no fragment
                    // manager is available, since the dialog needs one to show.
                    setOnValueClickListener {
                        if(fragmentManager == null) return@setOnValueClickListener
                        InputTextDialog(
                            "输入水平移动距离",
                            inputType = 2,
                            confirmListener = {
                                if(it.isNotEmpty()) {
                                    // Non-numeric text yields null and is only logged, like an
                                    // out-of-range number. With a range of 0..500, typing 120
                                    // moves the selector to 120 and calls updatePosition(120,
                                    // true), while 600 leaves both the selector and the view
                                    // unchanged.
                                    val x = it.toIntOrNull()
                                    if(x != null && x in (xSelector.min..xSelector.max)) {
                                        requireView().findViewById<PullSelectorView>(R.id.selector_x).setSelectedValue(x)
                                        updatePosition(x, true)
                                    } else
                                        DebugLog.d("输入数值过大或过小")
                                }
                            }
                        ).show(fragmentManager!!, "xSelector")
                    }
                    setTitle("水平移动")
                    build()
                    // Fires for each value during a drag, so the view moves live.
                    setOnChangeListener {
                        updatePosition(it, true)
                    }
                    // Recording through the selected view's recordListener happens on completion,
                    // not on each change. Typed values reach updatePosition or updateSize without
                    // this call.
                    setOnCompleteListener {
                        viewModel.selectedView.value?.recordListener?.invoke()
                    }
                }
            requireView().findViewById<PullSelectorView>(R.id.selector_y)
                .setRange(ySelector.min, ySelector.max, 0, false, true)
                .apply {
                    setColors(lightBackgroundColor, darkBackgroundColor, chooseLineColor, textColor)
                    setOnValueClickListener {
                        if(fragmentManager == null) return@setOnValueClickListener
                        InputTextDialog(
                            "输入垂直移动距离",
                            inputType = 2,
                            confirmListener = {
                                if(it.isNotEmpty()) {
                                    val x = it.toIntOrNull()
                                    // Same check as for x, but against the y range, and the value
                                    // is applied to the vertical coordinate.
                                    if(x != null && x in (ySelector.min..ySelector.max)) {
                                        requireView().findViewById<PullSelectorView>(R.id.selector_y).setSelectedValue(x)
                                        updatePosition(x, false)
                                    } else
                                        DebugLog.d("输入数值过大或过小")
                                }
                            }
                        ).show(fragmentManager!!, "xSelector")
                    }
                    setTitle("垂直移动")
                    build()
                    setOnChangeListener {
                        updatePosition(it, false)
                    }
                    setOnCompleteListener {
                        viewModel.selectedView.value?.recordListener?.invoke()
                    }
                }
            requireView().findViewById<PullSelectorView>(R.id.selector_w)
                .setRange(wSelector.min, wSelector.max, 0, false, true)
                .apply {
                    setColors(lightBackgroundColor, darkBackgroundColor, chooseLineColor, textColor)
                    setOnValueClickListener {
                        if(fragmentManager == null) return@setOnValueClickListener
                        InputTextDialog(
                            "输入宽度",
                            inputType = 2,
                            confirmListener = {
                                if(it.isNotEmpty()) {
                                    val x = it.toIntOrNull()
                                    // The lower bound is min+1, so a typed width equal to the
                                    // range minimum is refused, unlike the position selectors.
                                    if(x != null && x in (wSelector.min+1..wSelector.max)) {
                                        requireView().findViewById<PullSelectorView>(R.id.selector_w).setSelectedValue(x)
                                        updateSize(x, true)
                                    } else
                                        DebugLog.d("输入数值过大或过小")
                                }
                            }
                        ).show(fragmentManager!!, "xSelector")
                    }
                    setTitle("宽度")
                    build()
                    setOnChangeListener {
                        updateSize(it, true)
                    }
                    setOnCompleteListener {
                        viewModel.selectedView.value?.recordListener?.invoke()
                    }
                }
            requireView().findViewById<PullSelectorView>(R.id.selector_h)
                .setRange(hSelector.min, hSelector.max, 0, false, true)
                .apply {
                    setColors(lightBackgroundColor, darkBackgroundColor, chooseLineColor, textColor)
                    setOnValueClickListener {
                        if(fragmentManager == null) return@setOnValueClickListener
                        InputTextDialog(
                            "输入高度",
                            inputType = 2,
                            confirmListener = {
                                if(it.isNotEmpty()) {
                                    val x = it.toIntOrNull()
                                    if(x != null && x in (hSelector.min+1..hSelector.max)) {
                                        requireView().findViewById<PullSelectorView>(R.id.selector_h).setSelectedValue(x)
                                        updateSize(x, false)
                                    } else
                                        DebugLog.d("输入数值过大或过小")
                                }
                            }
                        ).show(fragmentManager!!, "xSelector")
                    }
                    setTitle("高度")
                    build()
                    setOnChangeListener {
                        updateSize(it, false)
                    }
                    setOnCompleteListener {
                        viewModel.selectedView.value?.recordListener?.invoke()
                    }
                }
            // Seeds all four selectors from the current view before deciding which of them may
            // slide.
            syncSelectors()
            updateSlidable()
        }
    }

    /**
     * The selected view may have changed since the last display, so slidability is recomputed on
     * every show. updateSlidable does nothing if the view does not exist yet.
     */
    override fun show(supportFragmentManager: FragmentManager, container: ViewGroup) {
        super.show(supportFragmentManager, container)
        updateSlidable()
    }

    /**
     * Moves the selected view along one axis, then refreshes the size selectors. It does nothing
     * when no view is selected or the selection has no element.
     */
    fun updatePosition(v: Int, isHorizontal: Boolean) {
        val targetView = viewModel.selectedView.value
        val element = viewModel.selectedView.value?.element

        if(targetView != null && element != null) {
            // The selection is cast to View to read its current left, top, width and height; the
            // cast throws if it is not a View.
            val view = targetView as View
            // Only the moved axis takes v and the other keeps its coordinate. For example,
            // updatePosition(80, false) on a view at left 40 calls setLocation(view, 40, 80).
            targetView.setLocation(
                view,
                if(isHorizontal) v else view.left,
                if(isHorizontal) view.top else v)

            // Width and height are read back after the move, so these selectors show the size the
            // view has once setLocation returns.
            requireView().findViewById<PullSelectorView>(R.id.selector_w).setSelectedValue(view.width)
            requireView().findViewById<PullSelectorView>(R.id.selector_h).setSelectedValue(view.height)
            // For an image element shown in an ImageView, the drawable is invalidated so the image
            // redraws after the change.
            if(element is ImageElement && targetView is ImageView) {
                targetView.drawable.invalidateSelf()
            }
        }
    }

    /**
     * Returns without change when nothing is selected; otherwise copies left, top, width and
     * height into the x, y, w and h selectors. It uses requireView, so it must run only while the
     * fragment's view exists.
     */
    fun syncSelectors() {
        val targetView = viewModel.selectedView.value ?: return
        val view = targetView as View
        requireView().findViewById<PullSelectorView>(R.id.selector_x).setSelectedValue(view.left)
        requireView().findViewById<PullSelectorView>(R.id.selector_y).setSelectedValue(view.top)
        requireView().findViewById<PullSelectorView>(R.id.selector_w).setSelectedValue(view.width)
        requireView().findViewById<PullSelectorView>(R.id.selector_h).setSelectedValue(view.height)
    }

    /**
     * Mirrors updatePosition: the changed dimension takes v and the other keeps its size, so
     * updateSize(200, true) on a 100x50 view calls setSize(view, 200, 50). Afterwards the position
     * selectors are refreshed from top and left, and image drawables are invalidated the same way.
     */
    fun updateSize(v: Int, isWidth: Boolean) {
        val targetView = viewModel.selectedView.value
        val element = viewModel.selectedView.value?.element
        if(targetView != null && element != null) {
            val view = targetView as View
            targetView.setSize(
                view,
                if(isWidth) v else view.width,
                if(isWidth) view.height else v)
            requireView().findViewById<PullSelectorView>(R.id.selector_y).setSelectedValue(view.top)
            requireView().findViewById<PullSelectorView>(R.id.selector_x).setSelectedValue(view.left)
            if(element is ImageElement && targetView is ImageView) {
                targetView.drawable.invalidateSelf()
            }
        }
    }

    /**
     * Height sliding is off when sizeMode is -1, width sliding is off when sizeMode is -2, and x
     * sliding is off when alignType is 1; the y selector is never touched here. With nothing
     * selected, each comparison is against null, so all three become slidable. Before the view
     * exists the whole call does nothing.
     */
    fun updateSlidable() {
        view?.findViewById<PullSelectorView>(R.id.selector_h)?.setSlidable(viewModel.selectedView.value?.element?.sizeMode != -1)
        view?.findViewById<PullSelectorView>(R.id.selector_w)?.setSlidable(viewModel.selectedView.value?.element?.sizeMode != -2)
        view?.findViewById<PullSelectorView>(R.id.selector_x)?.setSlidable(viewModel.selectedView.value?.element?.alignType != 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
