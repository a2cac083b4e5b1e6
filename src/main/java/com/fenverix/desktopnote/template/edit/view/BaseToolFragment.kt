/*
 * Base class for fragments that edit one card element. bindElement stores the element and a
 * ResizeCallback, and the preview helpers push changes back through that callback. During view
 * setup the fragment finds the layout-gravity button, colours it orange when the element is
 * centred and with the overlay colour otherwise, and toggles the element's gravity on each click.
 * The element must be bound before initViews runs, because refreshing the button reads it.
 */
package com.fenverix.desktopnote.template.edit.view

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.CallSuper
import app.card.model.ElementBase
import app.resize.ResizeCallback
import app.ui.RoundRectGlowDrawable
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R

/**
 * 编辑小组件属性的工具 Fragment 基类。
 */
abstract class BaseToolFragment<T : ElementBase> : BaseFragment() {

    lateinit var element: T
    var previewListener: ResizeCallback? = null

    // ── 颜色常量 ──────────────────────────────────────────────────────────────
    val overlayColor = Color.parseColor("#4D000000")
    /**
     * Resolved on first use rather than when the fragment is constructed.
     */
    protected val orangeColor  by lazy { getColor2(R.color.orange) }
    protected val strongColor  by lazy { getColor2(R.color.strong) }

    // ── 背景工具 ──────────────────────────────────────────────────────────────

    protected fun applyBackground(btn: View, enabled: Boolean) {
        val color = if (enabled) orangeColor else overlayColor
        btn.background = RoundRectGlowDrawable(color, 12f)
    }

    protected fun applyStrongBackground(btn: View) {
        btn.background = RoundRectGlowDrawable(strongColor, 12f)
    }

    // ── 居中工具按钮 ──────────────────────────────────────────────────────────

    private var gravityButton: View? = null

    private fun bindGravityButton(view: View) {
        gravityButton = view.findViewById(R.id.btn_layout_gravity)
        refreshGravityButton()
        gravityButton?.setOnClickListener {
            // Toggles between CENTER_HORIZONTAL and START. Any other gravity value, for example
            // END, becomes CENTER_HORIZONTAL.
            element.layoutGravity = if (element.layoutGravity == Gravity.CENTER_HORIZONTAL)
                Gravity.START else Gravity.CENTER_HORIZONTAL
            refreshGravityButton()
            commitPreview()
        }
    }

    @CallSuper
    protected open fun refreshGravityButton() {
        gravityButton?.let {
            applyBackground(it, element.layoutGravity == Gravity.CENTER_HORIZONTAL)
        }
    }

    // ── 预览刷新 ──────────────────────────────────────────────────────────────

    protected fun invalidatePreview() {
        previewListener?.invalidate()
    }

    protected fun commitPreview() {
        previewListener?.hideBorder()
    }

    open fun resetPreview() {
        previewListener?.refreshLayout()
    }

    // ── 生命周期 ──────────────────────────────────────────────────────────────

    private var rootView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stored before calling super so that initViews can reach the view whenever it runs from
        // here on.
        rootView = view
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        rootView?.let { bindGravityButton(it) }
    }

    override fun onDestroy() {
        // Cleared so the fragment no longer calls back into the preview after it is destroyed.
        previewListener = null
        super.onDestroy()
    }

    /**
     * 绑定元素和预览回调。
     */
    open fun bindElement(
        element: ElementBase,
        previewListener: ResizeCallback,
    ) {
        // The cast to T is unchecked at runtime, so a mismatched element surfaces only where a
        // subclass uses it as its concrete type.
        this.element = element as T
        this.previewListener = previewListener

        // A non-null gravityButton means the views were already set up, so initViews runs again to
        // bind the button to the new element.
        if (gravityButton != null) initViews()
    }
}
