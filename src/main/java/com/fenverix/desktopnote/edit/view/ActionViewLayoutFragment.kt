/*
 * A panel that moves and resizes the currently selected element view through four PullSelectorView
 * controls for x, y, width and height, each bounded by one of the four ActionSelector constructor
 * arguments. initView builds every selector, wires its drag to moveItem or resetSize, its tap to a
 * numeric InputTextDialog, and its drag completion to the selected view's recordListener. The
 * selection is read from the activity-scoped EditViewModel's selectView and cast to View; after a
 * move or resize, the other pair of selectors is re-synced from the view's new geometry.
 * refreshValue and setHeightSlidable call requireView, so they must only run once the fragment's
 * view exists.
 */
package com.fenverix.desktopnote.edit.view

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.toast
import com.fenverix.common.view.PullSelectorView
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.edit.viewmodel.EditViewModel
import com.fenverix.libmodel.template.model.Rect

/**
 * 操作组件移动大小面板
 */
class ActionViewLayoutFragment(
    val xSelector: ActionSelector,
    val ySelector: ActionSelector,
    val wSelector: ActionSelector,
    val hSelector: ActionSelector
) : BaseFragment() {
    
    /**
     * Scoped to the activity so the panel sees the same selection as the editing screen; lazy so
     * requireActivity is only reached on first use, when the fragment must already be attached.
     */
    val viewModel: EditViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_action_view_layout
    }

    /**
     * The selection may have changed since initView, so slidability is re-evaluated every time the
     * panel is shown.
     */
    override fun show(supportFragmentManager: FragmentManager, container: ViewGroup) {
        super.show(supportFragmentManager, container)
        setHeightSlidable()
    }
    
    /**
     * Turns off dragging on a selector when the selected element fixes that value: an isWrapSize
     * result of -1 locks height, -2 locks width, and a layoutGravity of 1 locks horizontal
     * position; the y selector is never changed here. With no selection, each comparison is
     * against null and comes out true, so all three stay slidable.
     */
    fun setHeightSlidable() {
        //设置高度宽度选择器可以设置的触发模式
        requireView().findViewById<PullSelectorView>(R.id.selector_h)?.also {
            it.setSlidable(viewModel.selectView.value?.element?.isWrapSize() != -1)
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_w)?.also {
            it.setSlidable(viewModel.selectView.value?.element?.isWrapSize() != -2)
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_x)?.also {
            val select = viewModel.selectView.value?.element
            it.setSlidable(select?.layoutGravity != 1)
        }
    }
    
    override fun initView() {
        super.initView()
        // Starts at 0 within the selector's min/max range; refreshValue at the end of initView
        // replaces it with the view's real left.
        val xSelectorView =
            requireView().findViewById<PullSelectorView>(R.id.selector_x).create(
                min = xSelector.minValue,
                max = xSelector.maxValue,
                default = 0,
                isAddDecimal = false,
                hasRadius = true
            )
        // If the context is gone, `return` leaves the whole of initView here, so this selector and
        // every later one stay without colours and listeners.
        xSelectorView.setColor(
            lightColor = ContextCompat.getColor(context ?: return, R.color.light_strong).toLong(),
            dartColor = ContextCompat.getColor(context ?: return, R.color.strong_10p).toLong(),
            mainColor = ContextCompat.getColor(context ?: return, R.color.strong).toLong(),
            whiteColor = ContextCompat.getColor(context ?: return, R.color.while_50p).toLong()
        ).setOnClickListener {
            // The dialog needs a fragment manager; without one the tap does nothing.
            val fragmentManager = fragmentManager ?: return@setOnClickListener
            val dialog = InputTextDialog(
                title = "输入水平移动距离",
                inputType = InputType.TYPE_CLASS_NUMBER,
                action = {
                    if (it.isNotEmpty()) {
                        // Empty input just closes the dialog with no change.
                        val value = it.toInt()
                        // Both bounds are inclusive for position: with min -100 and max 100, -100
                        // and 100 are applied while 101 shows the toast.
                        if (value > xSelector.maxValue || value < xSelector.minValue) {
                            toast("输入数值过大或过小")
                        } else {
                            requireView().findViewById<PullSelectorView>(R.id.selector_x)
                                .setSelectedValue(value)
                            // The view is moved with the typed value, but no recordListener call
                            // follows here; only the drag-completion listener below reports to it.
                            moveItem(value,true)
                        }
                    }
                }
            )
            dialog.show(fragmentManager, "xSelector")
        }
            .setTitle("水平移动")
            .refresh()
        // Fires repeatedly while dragging, so the view follows the selector live.
        requireView().findViewById<PullSelectorView>(R.id.selector_x).setOnChangeListener {
            moveItem(it,true)
        }

        // Called once when a drag ends, giving the selected view a single point to record the
        // finished change.
        requireView().findViewById<PullSelectorView>(R.id.selector_x).setOnCompleteListener {
            viewModel.selectView.value?.recordListener?.invoke()
        }

        val ySelectorView =
            requireView().findViewById<PullSelectorView>(R.id.selector_y).create(
                min = ySelector.minValue,
                max = ySelector.maxValue,
                default = 0,
                isAddDecimal = false,
                hasRadius = true
            )
        ySelectorView.setColor(
            lightColor = ContextCompat.getColor(context ?: return, R.color.light_strong).toLong(),
            dartColor = ContextCompat.getColor(context ?: return, R.color.strong_10p).toLong(),
            mainColor = ContextCompat.getColor(context ?: return, R.color.strong).toLong(),
            whiteColor = ContextCompat.getColor(context ?: return, R.color.while_50p).toLong()
        ).setOnClickListener {
            val fragmentManager = fragmentManager ?: return@setOnClickListener
            val dialog = InputTextDialog(
                title = "输入垂直移动距离",
                inputType = InputType.TYPE_CLASS_NUMBER,
                action = {
                    if (it.isNotEmpty()) {
                        // Same parsing and inclusive range check as the x dialog, applied to
                        // vertical position.
                        val value = it.toInt()
                        if (value > ySelector.maxValue || value < ySelector.minValue) {
                            toast("输入数值过大或过小")
                        } else {
                            requireView().findViewById<PullSelectorView>(R.id.selector_y)
                                .setSelectedValue(value)
                            moveItem(value,false)
                        }
                    }
                }
            )
            // All four dialogs are shown with this same tag.
            dialog.show(fragmentManager, "xSelector")
        }
            .setTitle("垂直移动")
            .refresh()
        requireView().findViewById<PullSelectorView>(R.id.selector_y).setOnChangeListener {
            moveItem(it,false)
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_y).setOnCompleteListener {
            viewModel.selectView.value?.recordListener?.invoke()
        }

        val wSelectorView =
            requireView().findViewById<PullSelectorView>(R.id.selector_w).create(
                min = wSelector.minValue,
                max = wSelector.maxValue,
                default = 0,
                isAddDecimal = false,
                hasRadius = true
            )
        wSelectorView.setColor(
            lightColor = ContextCompat.getColor(context ?: return, R.color.light_strong).toLong(),
            dartColor = ContextCompat.getColor(context ?: return, R.color.strong_10p).toLong(),
            mainColor = ContextCompat.getColor(context ?: return, R.color.strong).toLong(),
            whiteColor = ContextCompat.getColor(context ?: return, R.color.while_50p).toLong()
        ).setOnClickListener {
            val fragmentManager = fragmentManager ?: return@setOnClickListener
            val dialog = InputTextDialog(
                title = "输入宽度",
                inputType = InputType.TYPE_CLASS_NUMBER,
                action = {
                    if (it.isNotEmpty()) {
                        val value = it.toInt()
                        // The lower bound is exclusive for size: with min 0, an entry of 0 is
                        // rejected and 1 is applied.
                        if (value > wSelector.maxValue || value <= wSelector.minValue) {
                            toast("输入数值过大或过小")
                        } else {
                            requireView().findViewById<PullSelectorView>(R.id.selector_w)
                                .setSelectedValue(value)
                            // true selects width; height is kept from the view's current size.
                            resetSize(value, true)
                        }
                    }
                }
            )
            dialog.show(fragmentManager, "xSelector")
        }
            .setTitle("宽度")
            .refresh()
        requireView().findViewById<PullSelectorView>(R.id.selector_w).setOnChangeListener {
            resetSize(it, true)
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_w).setOnCompleteListener {
            viewModel.selectView.value?.recordListener?.invoke()
        }

        val hSelectorView =
            requireView().findViewById<PullSelectorView>(R.id.selector_h).create(
                min = hSelector.minValue,
                max = hSelector.maxValue,
                default = 0,
                isAddDecimal = false,
                hasRadius = true
            )
        hSelectorView.setColor(
            lightColor = ContextCompat.getColor(context ?: return, R.color.light_strong).toLong(),
            dartColor = ContextCompat.getColor(context ?: return, R.color.strong_10p).toLong(),
            mainColor = ContextCompat.getColor(context ?: return, R.color.strong).toLong(),
            whiteColor = ContextCompat.getColor(context ?: return, R.color.while_50p).toLong()
        ).setOnClickListener {
            val fragmentManager = fragmentManager ?: return@setOnClickListener
            val dialog = InputTextDialog(
                title = "输入高度",
                inputType = InputType.TYPE_CLASS_NUMBER,
                action = {
                    if (it.isNotEmpty()) {
                        val value = it.toInt()
                        // Same exclusive lower bound as width, so a height equal to minValue is
                        // refused.
                        if (value > hSelector.maxValue || value <= hSelector.minValue) {
                            toast("输入数值过大或过小")
                        } else {
                            requireView().findViewById<PullSelectorView>(R.id.selector_h)
                                .setSelectedValue(value)
                            // false selects height; width is kept from the view's current size.
                            resetSize(value, false)
                        }
                    }
                }
            )
            dialog.show(fragmentManager, "xSelector")
        }
            .setTitle("高度")
            .refresh()
        requireView().findViewById<PullSelectorView>(R.id.selector_h).setOnChangeListener {
            resetSize(it, false)
        }
        requireView().findViewById<PullSelectorView>(R.id.selector_h).setOnCompleteListener {
            viewModel.selectView.value?.recordListener?.invoke()
        }
         // Runs after all four selectors exist so each one can show the selected view's current
         // geometry before slidability is applied.
         refreshValue()
        setHeightSlidable()
    }
    
    /**
     * Moves on one axis and keeps the other from the view's current position. For example, x=50
     * with the view at left 10 and top 20 calls move(view, 50, 20). Width and height are then
     * re-read, because move may change the view's size.
     */
    private fun moveItem(domainValue: Int, isXDomain: Boolean) {
        val actionView = viewModel.selectView.value
        val element = viewModel.selectView.value?.element
        if (actionView != null && element != null) {
            // The selection must also be a View; any other type throws ClassCastException here.
            val view = actionView as View
            actionView.move(
                view, if (isXDomain) domainValue else view.left,
                if (isXDomain) view.top else domainValue
            )
            requireView().findViewById<PullSelectorView>(R.id.selector_w)
                .setSelectedValue(view.width)
            requireView().findViewById<PullSelectorView>(R.id.selector_h)
                .setSelectedValue(view.height)
            // A Rect element drawn by an ImageView has its drawable invalidated so it redraws at
            // the new bounds.
            if (element is Rect && actionView is ImageView) {
                actionView.drawable.invalidateSelf()
            }
        }
    }
    
    /**
     * Resizes on one axis and keeps the other dimension. For example, width 200 with the view at
     * 80×40 calls setSize(view, 200, 40). Left and top are then re-read, because setSize may shift
     * the view.
     */
    private fun resetSize(domainValue: Int, isXDomain: Boolean) {
        val actionView = viewModel.selectView.value
        val element = viewModel.selectView.value?.element
        if (actionView != null && element != null) {
            val view = actionView as View
            actionView.setSize(
                view, if (isXDomain) domainValue else view.width,
                if (isXDomain) view.height else domainValue
            )
            requireView().findViewById<PullSelectorView>(R.id.selector_y)
                .setSelectedValue(view.top)
            requireView().findViewById<PullSelectorView>(R.id.selector_x)
                .setSelectedValue(view.left)
            if (element is Rect && actionView is ImageView) {
                actionView.drawable.invalidateSelf()
            }
        }
    }
    
    /**
     * Copies the selected view's left, top, width and height into the four selectors. With no
     * selection it returns early, leaving the previous values shown.
     */
    fun refreshValue() {
        val actionView = (viewModel.selectView.value ?: return) as View
        requireView().findViewById<PullSelectorView>(R.id.selector_x)
            .setSelectedValue(actionView.left)
        requireView().findViewById<PullSelectorView>(R.id.selector_y)
            .setSelectedValue(actionView.top)
        requireView().findViewById<PullSelectorView>(R.id.selector_w)
            .setSelectedValue(actionView.width)
        requireView().findViewById<PullSelectorView>(R.id.selector_h)
            .setSelectedValue(actionView.height)
    }
}
