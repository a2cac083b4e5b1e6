/*
 * Lists desktop widget templates on top of LabListFragment, reloading on resume, toggling an empty
 * hint, and letting each item be deleted after a confirmation dialog.
 */
package com.fenverix.desktopnote.widget.shelf

import android.widget.ImageView
import android.widget.TextView
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.desktopnote.R
import i2.TemplateRepository
import l2.TemplateLauncher
import w2.LabItem
import y.ViewUtils

class DesktopWidgetFragment : LabListFragment() {

    override fun onResume() {
        super.onResume()
        // Only a visible fragment reloads on resume, so a hidden one does not refresh.
        if (!isHidden) {
            viewModel?.refresh()
        }
    }

    override fun updateEmptyState(list: List<LabItem>) {
        ViewUtils.setVisible(getCachedView(R.id.tv_empty_tips) as TextView, list.isEmpty())
    }

    override fun bindDeleteButton(ivDelete: ImageView, path: String) {
        ViewUtils.show(ivDelete)
        ivDelete.setOnClickListener {
            showDeleteConfirm(path)
        }
    }

    fun showDeleteConfirm(path: String) {
        // Deletion runs before the refresh so the reloaded list no longer holds the item, and only
        // then is TemplateLauncher notified.
        TextConfirmDialog(
            title = "删除组件",
            content = "确认删除后，桌面的组件将会失效。",
            positiveCallback = {
                TemplateRepository.deleteTemplate(path)
                // 刷新列表
                viewModel?.refresh()
                // 通知变化
                TemplateLauncher.notifyChanged()
            },
        ).show(childFragmentManager, "showDkDeleteDialog")
    }
}
