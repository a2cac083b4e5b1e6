/*
 * Shows a centered dialog with a single text line that callers overwrite with a download
 * percentage or any tip text. initView finds that text view and shuts every dismissal path, so the
 * dialog stays up until code closes it. Both setters do nothing until initView has stored the
 * view.
 */
package com.fenverix.desktopnote.edit.view

import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

class ProgressBarDialog: BaseDialogFragment() {
    private var tvTips: TextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_progressbar

    override fun initView() {
        super.initView()
        tvTips = view!!.findViewById(R.id.tv_progress_tips)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Consume the back key so the dialog cannot be dismissed
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    fun setProgressValue(value: Int) {
        // A value of 42 renders as the fixed prefix followed by 42%.
        tvTips?.text = "下载中：${value}%"
    }

    fun setTips(tips: String) {
        tvTips?.text = tips
    }

    override fun getGravity(): Int = Gravity.CENTER
}
