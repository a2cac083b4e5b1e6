/*
 * Subclasses give the layout id and override any of the empty hooks; each hook runs once, inside
 * onCreate, after binding is set.
 */
package com.fenverix.desktopnote.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Screen bound to its layout through data binding: binds getLayoutId() to VB, then runs the
 * hooks in order (window, fields, views, data, observers).
 */
abstract class BindingActivity<VB : ViewDataBinding> : BaseActivity() {

    /**
     * Set in onCreate before any hook runs, so reading it earlier throws.
     */
    lateinit var binding: VB

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // With the activity as lifecycle owner, LiveData used in the layout updates the views
        // while the screen is active.
        binding.lifecycleOwner = this
        initWindow()
        initField()
        initView()
        initData()
        onObserve()
    }

    open fun initWindow() {}

    open fun initField() {}

    open fun initView() {}

    open fun initData() {}

    open fun onObserve() {}
}
