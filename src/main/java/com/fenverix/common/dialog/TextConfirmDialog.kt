/*
 * Centered confirmation dialog with a title, a message, a confirm button and a cancel button.
 * Confirm runs onConfirm and cancel runs the optional onCancel, each before dismiss. When
 * cancelable is false, outside taps and the back key cannot close it, so only the buttons can.
 */
package com.fenverix.common.dialog

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fenverix.common.R

class TextConfirmDialog(
    private val title: String,
    private val text: String,
    private val onConfirm: () -> Unit,
    private val cancelable: Boolean = true,
    private val onCancel: (() -> Unit)? = null,
    private val confirmText: String = "确定"
) : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_text_confirm
    override fun getGravity() = Gravity.CENTER
    override fun onInitViews() {
        super.onInitViews()
        (findCachedView(R.id.dialog_confirm_title) as TextView).setText(title)
        (findCachedView(R.id.dialog_confirm_content) as TextView).setText(text)
        setConfirmText(confirmText)
        (findCachedView(R.id.dialog_confirm_confirm) as TextView).setOnClickListener {
            onConfirm()
            dismiss()
        }

        (findCachedView(R.id.dialog_confirm_cancel) as TextView).setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
        if (!cancelable) {
            // Returning true for KEYCODE_BACK consumes both its down and up events, so back does
            // nothing; all other keys pass through.
            dialog?.setOnKeyListener { dialog1, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        }
    }

    /**
     * Before the view is created, findCachedView returns null and the nullable cast makes this do
     * nothing. After creation, it changes the confirm button's label.
     */
    fun setConfirmText(confirmText: String) {
        (findCachedView(R.id.dialog_confirm_confirm) as TextView?)?.setText(confirmText)
    }

    private val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
