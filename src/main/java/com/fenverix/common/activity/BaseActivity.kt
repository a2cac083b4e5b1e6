package com.fenverix.common.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's screens: sets the layout from getLayoutId(), then runs the open hooks in a
 * fixed order (window, intent data, fields, fragments, views, data, observers). The screens of
 * the different generations override the hook under their own name, so each name is called once.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        setContentView(getLayoutId())
        initIntentData()
        initField()
        initFragment()
        initView()
        initViews()
        setupViews()
        onInitViews()
        initData()
        loadData()
        onObserve()
        observeViewModel()
        observeData()
        initObserver()
        initObservers()
    }

    open fun initStatusBar() {}

    open fun initIntentData() {}

    open fun initField() {}

    open fun initFragment() {}

    open fun initView() {}

    open fun initViews() {}

    open fun setupViews() {}

    open fun onInitViews() {}

    open fun initData() {}

    open fun loadData() {}

    open fun onObserve() {}

    open fun observeViewModel() {}

    open fun observeData() {}

    open fun initObserver() {}

    open fun initObservers() {}

    fun <T : ViewModel> createViewModel(clazz: Class<T>): T = ViewModelProvider(this).get(clazz)

    fun <T : ViewModel> obtainViewModel(clazz: Class<T>): T = createViewModel(clazz)

    fun <T : ViewModel> getViewModel(clazz: Class<T>): T = createViewModel(clazz)

    fun openActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    /**
     * Style 1 draws the content under a transparent status bar with dark icons; any other style
     * keeps the theme's status bar. A given view is padded by the status bar's height.
     */
    fun setStatusBarStyle(style: Int, statusBar: View? = null) {
        if (style != 1) return
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        statusBar?.let { view ->
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) {
                view.setPadding(view.paddingLeft, resources.getDimensionPixelSize(id), view.paddingRight, view.paddingBottom)
            }
        }
    }

    fun setWindowStyle(style: Int) = setStatusBarStyle(style)
}
