/*
 * Shows a RssLinkListFragment in picker mode inside a dialog, passes the chosen link to
 * onLinkSelected and then closes the dialog.
 */
package com.fenverix.desktopnote.source.rss

import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

class SelectRssLinkFragment(private val onLinkSelected: ((String) -> Unit)? = null) : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_select_rss

    override fun initViews() {
        super.initViews()
        // Passing a lambda makes row taps select a link instead of editing it, and the dialog is
        // dismissed even when onLinkSelected is null.
        val fragment = RssLinkListFragment { onLinkSelected?.invoke(it);dismiss() }
        childFragmentManager.beginTransaction().apply {
            add(R.id.rss_container, fragment, RssLinkListFragment::class.java.simpleName)
            show(fragment)
            commit()
        }
    }

    override fun getDialogHeight(): Int {
        return 80
    }
}
