/*
 * Edits the position and size of the view selected in the shared EditViewModel, using four
 * PullSelectorView controls for x, y, width and height. bindElement must set element and rootView
 * before initViews runs, or the lateinit reads throw. setupSelector takes its ranges from
 * rootView's size. Sliding or typing a value moves or resizes the selected Resizable. A confirmed
 * typed value, or the end of a slide, invokes that view's recordListener. After each size change
 * the x and y selectors are read back, because the resize can shift left and top.
 */
package com.fenverix.desktopnote.template.edit.view

import android.text.InputType
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.card.model.ElementBase
import app.helper.showToast
import app.resize.Resizable
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.template.edit.viewmodel.EditViewModel

class LayoutEditFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so selectedView is the same instance the activity and its other
     * fragments observe.
     */
    private val viewModel: EditViewModel by lazy { ViewModelProvider(requireActivity()).get(EditViewModel::class.java) }

    /**
     * Only updateSelectorSlidable reads this field; the edit methods use the element of the view
     * in selectedView instead.
     */
    private lateinit var element: ElementBase
    private lateinit var rootView: View

    override fun getLayoutRes() = R.layout.dialog_action_view_layout

    override fun initViews() {
        super.initViews()
        // The boolean picks the axis: x and width range over rootView.width, and y and height
        // range over rootView.height.
        setupSelector("水平", "输入水平移动距离", requireView().findViewById(R.id.selector_x), true)
        setupSelector("垂直", "输入垂直移动距离", requireView().findViewById(R.id.selector_y), false)
        setupSelector("宽度", "输入宽度", requireView().findViewById(R.id.selector_w), true)
        setupSelector("高度", "输入高度", requireView().findViewById(R.id.selector_h), false)
        // Runs after setupSelector so the selectors show the selected view's current bounds rather
        // than what setRange left.
        syncSelectors()
        updateSelectorSlidable()
    }

    /**
     * 根据所选元素尺寸模式限制拖拽手势。
     */
    private fun updateSelectorSlidable() {
        // Height dragging is off when wrapSize is -1, width dragging when it is -2, and x dragging
        // when layoutGravity is 1; y is never restricted here.
        requireView().findViewById<PullSelectorView>(R.id.selector_h).setSlidable(element.wrapSize != -1)
        requireView().findViewById<PullSelectorView>(R.id.selector_w).setSlidable(element.wrapSize != -2)
        requireView().findViewById<PullSelectorView>(R.id.selector_x).setSlidable(element.layoutGravity != 1)
    }

    fun bindElement(element: ElementBase, rootView: View) {
        this@LayoutEditFragment.element = element
        this@LayoutEditFragment.rootView = rootView
        // Views are only rebuilt when the layout already exists; before that, this just stores the
        // two values.
        if (getView()?.findViewById<PullSelectorView>(R.id.selector_x) != null) initViews()
    }

    /**
     * 配置单个选择器的范围、拖拽与输入逻辑。
     */
    private fun setupSelector(name: String, title: String, selector: PullSelectorView, horizontal: Boolean) {
        // For example, a rootView 1080 pixels wide gives x and width a maximum of 1080.
        val max = if (horizontal) rootView.width else rootView.height
        // Width and height start at 1 so a view cannot be sized to zero; positions start at 0. The
        // selector is identified by comparing it against the findViewById result.
        val min = if (selector == requireView().findViewById(R.id.selector_w) || selector == requireView().findViewById(R.id.selector_h)) 1 else 0
        selector.apply {
            setRange(min, max, 0)
            setOnTapListener {
                InputTextDialog(title, inputType = InputType.TYPE_CLASS_NUMBER, onConfirm = {
                    if (it.isNotEmpty()) {
                        val pos = Integer.parseInt(it)
                        // With max 1080, entering 1200 only shows the toast and changes nothing,
                        // while 500 moves the selector and then applies the change.
                        if (pos in min..max) {
                            setSelectedValue(pos)
                            when {
                                selector == requireView().findViewById<PullSelectorView>(R.id.selector_w) || selector == requireView().findViewById(R.id.selector_h) -> {
                                    applySizeChange(pos, horizontal)
                                }
                                else -> applyPositionChange(pos, horizontal)
                            }
                            // Typed values are recorded at once; slides are recorded only when the
                            // slide ends.
                            onRecordRequested()
                        } else
                            showToast("输入数值过大或过小")
                    }
                }).show(childFragmentManager, "inputLayoutValue")
            }
            setTitle(name).refresh()
            // Each slide step is applied directly, without recording.
            setOnSlideListener {
                when {
                    selector == requireView().findViewById<PullSelectorView>(R.id.selector_w) || selector == requireView().findViewById(R.id.selector_h) -> {
                        applySizeChange(it, horizontal)
                    }
                    else -> applyPositionChange(it, horizontal)
                }
            }
            setOnSlideEndListener { onRecordRequested() }
        }
    }

    /**
     * Moves along one axis only and keeps the other axis at the view's current left or top.
     */
    private fun applyPositionChange(pos: Int, horizontal: Boolean) {
        val view = viewModel.selectedView.value as? Resizable
        // element is only checked for null, so a Resizable without an element is left untouched.
        val element = (viewModel.selectedView.value as? Resizable)?.element
        if(view != null && element != null) {
            with(view as View) {
                if (horizontal) view.moveTo(this, pos, top) else view.moveTo(this, left, pos)
            }
        }
    }

    /**
     * Does nothing when no Resizable is selected or it has no listener.
     */
    private fun onRecordRequested() {
        (viewModel.selectedView.value as? Resizable)?.recordListener?.invoke()
    }

    private fun syncSelectors() {
        // With no Resizable selected, the selectors keep their current values.
        val view = viewModel.selectedView.value as? Resizable ?: return
        with(view as View) {
            requireView().findViewById<PullSelectorView>(R.id.selector_x).setSelectedValue(left)
            requireView().findViewById<PullSelectorView>(R.id.selector_y).setSelectedValue(top)
            requireView().findViewById<PullSelectorView>(R.id.selector_w).setSelectedValue(width)
            requireView().findViewById<PullSelectorView>(R.id.selector_h).setSelectedValue(height)
        }
    }

    /**
     * 根据选择器变化调整宽度或高度，并回写坐标。
     * @param selectedSize 选中的尺寸值
     * @param horizontal 是否处于水平方向
     */
    private fun applySizeChange(selectedSize: Int, horizontal: Boolean) {
        val view = viewModel.selectedView.value as? Resizable
        val element = (viewModel.selectedView.value as? Resizable)?.element
        if(view != null && element != null) {
            with(view as View) {
                // The other dimension keeps its current size; left and top are read back
                // afterwards because the resize can move them.
                if (horizontal) view.resizeAroundCenter(this, selectedSize, height) else view.resizeAroundCenter(this, width, selectedSize)
                requireView().findViewById<PullSelectorView>(R.id.selector_y).setSelectedValue(top)
                requireView().findViewById<PullSelectorView>(R.id.selector_x).setSelectedValue(left)
            }
        }
    }
}
