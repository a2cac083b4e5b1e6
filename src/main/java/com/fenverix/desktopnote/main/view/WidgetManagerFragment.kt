/*
 * Shows the widgets in use from WidgetManagerViewModel: usingWidgets fills the adapter and toggles
 * the empty tips, and a tap stores the item in selectedWidget, whose observer opens
 * WidgetConfigActivity. The list loads in initData and reloads through loadWidgetsDelay whenever
 * the page becomes visible again.
 */
package com.fenverix.desktopnote.main.view

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import app.helper.GsonUtil
import app.preview.LabPreviewItem
import app.preview.PreviewItem

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.main.viewmodel.WidgetManagerViewModel
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import com.fenverix.desktopnote.widget.shelf.WidgetType

import kotlinx.android.synthetic.main.fragment_widget_manager.*

import com.example.libui.showIf

/**
 * The home tab's widget page: the widgets in use, each with its title and cover; a tap opens the
 * widget's configuration.
 */
class WidgetManagerFragment : BaseFragment() {

    private val viewModel by lazy { getFragmentViewModel(WidgetManagerViewModel::class.java) }
    private val adapter = BaseAdapter<LabPreviewItem>(R.layout.item_using_widget)

    override fun getLayoutRes() = R.layout.fragment_widget_manager

    override fun initViews() {
        adapter.setBindListener { items, view, position ->
            val item = items[position]
            view.findViewById<TextView>(R.id.tv_widget_title).text = item.title
            // The label follows the widget type, and a NONE type leaves it blank.
            view.findViewById<TextView>(R.id.tv_type).text = when (item.type) {
                WidgetType.EDIT -> "自制组件"
                WidgetType.TEMPLATE -> "模板组件"
                WidgetType.UNBIND_TEMPLATE -> "已从桌面移除"
                WidgetType.NONE -> ""
            }
            // into() drops any earlier load for this view, which matters because rows are
            // recycled; a failed load shows the error cover.
            val ivPreview = view.findViewById<ImageView>(R.id.iv_preview)
            // The template's creation time keys the cover in Glide's caches.
            Glide.with(ivPreview)
                .load(item.coverPath)
                .signature(ObjectKey(item.cacheKey))
                .error(R.drawable.ic_cover_error)
                .into(ivPreview)
            // The tap goes through selectedWidget instead of opening the screen here, so the
            // observer in initData does the opening.
            view.setOnClickListener { viewModel.selectedWidget.value = item }
        }
        rv_dwList.layoutManager = HVLayoutManager(context, 2)
        rv_dwList.adapter = adapter
    }

    override fun initData() {
        viewModel.usingWidgets.observe(this) { widgets ->
            adapter.replaceData(widgets)
            ll_empty_tips.showIf(widgets.isEmpty())
        }
        viewModel.selectedWidget.observe(this) { openConfig(it) }
        viewModel.loadUsingWidgets()
    }

    /**
     * HomeFragment forwards its own hidden changes here; coming back into view reloads the list,
     * since widgets may have been added or removed on the desktop meanwhile.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The isAdded check keeps a detached fragment from asking for a reload.
        if (!hidden && isAdded) {
            viewModel.loadWidgetsDelay()
        }
    }

    /**
     * Opens the configuration screen from the manager: a widget on the desktop is updated in
     * place, one removed from the desktop is added again.
     */
    private fun openConfig(item: LabPreviewItem) {
        // An UNBIND_TEMPLATE item gives mode 2, to add it again, while EDIT, TEMPLATE and NONE all
        // give mode 1.
        val mode = if (item.type == WidgetType.UNBIND_TEMPLATE) MODE_MANAGER_BIND else MODE_MANAGER_UPDATE
        val preview = PreviewItem(item.title, "", item.path, false, item.widgetId)
        val intent = Intent(requireContext(), WidgetConfigActivity::class.java)
        // The preview travels as JSON under key_preview_data, and the path and widget id are also
        // sent as separate extras.
        intent.putExtra("key_preview_data", GsonUtil.toJson(preview))
        intent.putExtra("key_manager_mode", mode)
        intent.putExtra("template_path", item.path)
        intent.putExtra("app_widget_id", item.widgetId)
        startActivity(intent)
    }

    companion object {
        /**
         * These are the values that key_manager_mode carries to the configuration screen.
         */
        private const val MODE_MANAGER_UPDATE = 1
        private const val MODE_MANAGER_BIND = 2
    }
}
