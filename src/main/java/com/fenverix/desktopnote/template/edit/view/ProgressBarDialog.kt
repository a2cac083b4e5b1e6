/*
 * Shows a centred progress dialog that cannot be cancelled. message sets the first text, and
 * setProgress later rewrites it as a percentage. The cancel text appears only when cancelAction is
 * given; tapping it runs the action and then dismisses. Back key events are consumed, so the
 * dialog closes only through cancel or a dismiss call from code.
 */
package com.fenverix.desktopnote.template.edit.view

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R
import com.example.libui.setVisible

class ProgressBarDialog(private val message: String? = null, private val cancelAction: (() -> Unit)? = null) : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_progressbar

    override fun getGravity() = Gravity.CENTER

    /**
     * Stays null until initViews runs, so calling setProgress before then has no effect.
     */
    private var tipsView: TextView? = null

    override fun initViews() {
        super.initViews()

        tipsView = view?.findViewById<TextView>(R.id.tv_progress_tips)?.apply { text = message }

        requireView().findViewById<TextView>(R.id.tv_progress_cancel).apply {
            setVisible(cancelAction != null)
            setOnClickListener { onCancelClicked(it) }
        }

        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Returning true for KEYCODE_BACK consumes both its down and up events; other keys pass
        // through.
        dialog?.setOnKeyListener { dialog, keyCode, event -> isBackKey(dialog, keyCode, event) }
    }

    fun setProgress(progress: Int) {
        // For example, setProgress(42) shows "下载中：42%", replacing the initial message.
        tipsView?.text = "下载中：$progress%"
    }

    private fun isBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    private fun onCancelClicked(it: View) {
        cancelAction?.invoke()
        dismiss()
    }
}
