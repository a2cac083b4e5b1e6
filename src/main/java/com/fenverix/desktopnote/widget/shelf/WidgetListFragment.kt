/*
 * Shows the template gallery. The view model loads the template types, and each type becomes a tab
 * in rv_widget_type and a WidgetListPage in the ViewPager2, with every page sharing this
 * fragment's WidgetPageViewModel. Picking a template posts an action event, which starts a
 * download whose progress drives the progress bar; the downloaded item is then sent to
 * WidgetConfigActivity. A failed type load shows a retry row, and tapping retry hides it and loads
 * again.
 */
package com.fenverix.desktopnote.widget.shelf

import android.content.Intent
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.helper.GsonUtil
import app.helper.showToast
import app.preview.PreviewItem
import com.example.libui.hide
import com.example.libui.show
import com.example.libui.showIf
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import com.fenverix.libmodel.clouddb.bean.TemplateType

/**
 * The widget gallery: a tab per template type and a page of template covers per type. Opened from
 * the main screen with no widget id, or by WidgetListActivity for the desktop widget appWidgetId.
 */
class WidgetListFragment(private val appWidgetId: Int = 0) : BaseFragment() {

    /**
     * One view model for the fragment, handed to every page so that their events reach the
     * observers here.
     */
    private val viewModel by lazy { getFragmentViewModel(WidgetPageViewModel::class.java) }
    private val typeAdapter = BaseAdapter<TemplateType>(R.layout.item_tab)

    override fun getLayoutRes() = R.layout.fragment_widget_list

    override fun initViews() {
        super.initViews()
        val rvType = requireView().findViewById<RecyclerView>(R.id.rv_widget_type)
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Each bind reads the pager's current page, so rebinding is all it takes to move the
        // highlight.
        typeAdapter.setBindListener { types, view, position ->
            // The selected tab follows the pager, so swipes and taps both move the highlight.
            val isSelected = viewPager.currentItem == position
            view.findViewById<TextView>(R.id.tv_tab_name).run {
                text = types[position].name
                typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                setTextColor(getColor2(if (isSelected) R.color.black_70p else R.color.black_40p))
                // Setting currentItem fires onPageSelected, which rebinds the tabs.
                setOnClickListener { viewPager.currentItem = position }
            }
        }
        rvType.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvType.adapter = typeAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Every tab is rebound, not just the old and the new one, because the previous
                // position is not tracked.
                typeAdapter.notifyItemRangeChanged(0, typeAdapter.itemCount)
                rvType.smoothScrollToPosition(position)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.ll_retry).setOnClickListener {
            // The row stays hidden during the reload and is shown again by the typeList observer
            // if the load fails.
            it.hide()
            viewModel.loadTemplateTypeList()
        }
    }

    override fun initData() {
        super.initData()
        viewModel.typeList.observe(this) { state ->
            if (state.success) {
                showTypes(state.items)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_retry).show()
            }
        }
        // A template that is not downloaded yet, or has a newer version, is fetched first.
        viewModel.actionEvent.observe(this) { viewModel.downloadFile(it.templateInfo) }
        viewModel.progress.observe(this) {
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar_shelf)
            progressBar.progress = it
            // The bar shows only for 0 to 99; 100 or a negative value hides it.
            progressBar.showIf(it in 0..99)
        }
        viewModel.downloadedInfo.observe(this) { openConfig(it) }
        viewModel.unsupportedEvent.observe(this) { showToast("当前版本不支持该组件，请更新应用") }
        viewModel.getMessageLiveData().observe(this) { showToast(it) }
        viewModel.loadTemplateTypeList()
    }

    private fun showTypes(types: List<TemplateType>) {
        // Pages and tabs come from the same list in the same order, so tab i and page i are the
        // same type. Each successful load puts a new adapter in place of the old pages.
        val pages = types.map { WidgetListPage(it.id, viewModel) }
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = ViewPageAdapter(requireActivity(), pages)
        typeAdapter.replaceData(types)
    }

    /**
     * A downloaded template is configured before it is applied: as a new widget, or as the
     * desktop widget this list was opened for.
     */
    private fun openConfig(detail: PreviewItem) {
        // appWidgetId is 0 when the list was not opened for a desktop widget.
        detail.appWidgetId = appWidgetId
        val intent = Intent(requireContext(), WidgetConfigActivity::class.java)
        // The item is passed as JSON under key_preview_data.
        intent.putExtra("key_preview_data", GsonUtil.toJson(detail))
        startActivity(intent)
    }

}
