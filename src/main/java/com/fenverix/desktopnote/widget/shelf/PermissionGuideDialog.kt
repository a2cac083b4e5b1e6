/*
 * A dialog anchored to the bottom of the screen with two buttons, one for the permission settings
 * and one for cancel. Each button runs its callback when one was supplied, then dismisses the
 * dialog. Both callbacks default to null, so the dialog can also be shown only to be closed.
 */
package com.fenverix.desktopnote.widget.shelf

import android.view.Gravity
import android.widget.TextView
import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

class PermissionGuideDialog(
    private val settingsCallback: (() -> Unit)? = null,
    private val cancelCallback: (() -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_guide
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initViews() {
        super.initViews()
        // 接受按钮
        requireView().findViewById<TextView>(R.id.btn_go_permission_setting).setOnClickListener {
            // The callback runs before dismiss, while the dialog is still attached.
            settingsCallback?.invoke()
            dismiss() // 接受后关闭弹窗
        }

        // 拒绝按钮
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            cancelCallback?.invoke()
            dismiss() // 拒绝后关闭弹窗
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
