/*
 * Shows the saved RSS links in a vertical list and refreshes the adapter and the empty-tips view
 * whenever the view model's links change. Tapping the add card or a row opens an InputTextDialog.
 * A confirmed http URL is added, or replaces that row, and the dialog's delete action removes the
 * row. When the fragment is built with a callback, tapping a row passes the link to the callback
 * instead of opening the editor.
 */
package com.fenverix.desktopnote.source.rss

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.InputTextDialog
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.example.libui.setVisible
import app.helper.UrlHelper
import app.helper.showToast
import kotlinx.android.synthetic.main.item_text.view.*
import kotlinx.android.synthetic.main.layout_recycleview.*

class RssLinkListFragment(private val onLinkSelected: ((String) -> Unit)? = null) : BaseFragment() {
    // With a callback the list acts as a picker; without one a click opens the editor
    private val hasCallback = onLinkSelected != null
    override fun getLayoutRes(): Int = R.layout.layout_recycleview
    private val adapter by lazy { BaseAdapter<String>(R.layout.item_text) }
    private val viewModel by lazy {
        getActivityViewModel(RssLinkListViewModel::class.java)
    }

    override fun initViews() {
        super.initViews()
        cv_add.setOnClickListener(::onAddClick)
        adapter.setBindListener { list, itemView, position ->
            val link = list[position]
            itemView.tv_content.text = link
            itemView.setOnClickListener {
                onItemClick(link, position, it)
            }
        }
        rv_list.adapter = adapter
        rv_list.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    override fun initData() {
        super.initData()
        // loadData posts its value from a coroutine, so registering the observer right after still
        // receives the loaded list.
        viewModel.loadData()
        viewModel.links.observe(this) { updateList(it) }
    }

    private fun updateList(list: List<String>) {
        adapter.replaceData(list)
        // The empty tips view is visible only when there are no links.
        ll_empty_tips.setVisible(list.isEmpty())
    }

    private fun onAddClick(view: View) {
        // Position -1 marks a new link, so the dialog starts blank and confirming calls addLink
        // instead of updateLink.
        openLinkDialog("", -1)
    }

    private fun openLinkDialog(link: String, position: Int) {
        InputTextDialog(
            title = "\u8f93\u5165RSS\u94fe\u63a5",
            text = if (position >= 0) link else "",
            onConfirm = {
                if (UrlHelper.isHttpUrl(it)) {
                    // The position is the adapter index captured at bind time, and it is used
                    // directly as the index into the view model's list.
                    if (position >= 0) {
                        viewModel.updateLink(position, it)
                    } else {
                        viewModel.addLink(it)
                    }
                } else {
                    // Input that is not an http URL is rejected with a toast, and nothing is
                    // saved.
                    showToast("RSS\u94fe\u63a5\u683c\u5f0f\u4e0d\u6b63\u786e")
                }
            },
            // A new link has no row to remove, so its dialog gets no delete button
            onDelete = if (position < 0) null else { _ ->
                viewModel.removeLink(position)
            }
        ).show(childFragmentManager, "showEditDialog")
    }

    private fun onItemClick(link: String, position: Int, view: View) {
        if (hasCallback) {
            // hasCallback is true only when onLinkSelected was non-null at construction, so the
            // forced unwrap cannot fail here.
            onLinkSelected!!.invoke(link)
        } else {
            openLinkDialog(link, position)
        }
    }
}
