package com.fenverix.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: inflates getLayoutId(), runs the view hooks once the view exists and
 * places the window at getGravity(), full width, getDialogHeight() percent of the screen high
 * (0 wraps the content).
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    open fun getGravity(): Int = getDialogGravity()

    open fun getDialogGravity(): Int = Gravity.BOTTOM

    open fun getDialogHeight(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViews()
        setupViews()
        onInitViews()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(getGravity())
            val height = if (getDialogHeight() > 0) {
                resources.displayMetrics.heightPixels * getDialogHeight() / 100
            } else {
                WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        }
    }

    open fun initView() {}

    open fun initViews() {}

    open fun setupViews() {}

    open fun onInitViews() {}

    /**
     * Subclasses that keep looked-up views drop them here when their view is destroyed.
     */
    open fun clearViewCache() {}
}
