/*
 * Places the widget manager and the data center side by side inside the horizontal scroller
 * hsv_home, each set to one screen width, with one header tab for each. updateTabState is the
 * single path that switches between them: it restyles the two tabs and scrolls to x 0 for widgets
 * or x screen width for data. Tab clicks, the scroller's switch listener and outside calls to
 * onSecondTabSelected all go through it.
 */
package com.fenverix.desktopnote.main.view

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import app.helper.DisplayHelper

import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R

import listener.SearchReset

import kotlinx.android.synthetic.main.fragment_home.*

import com.example.libui.setTopMargin

class HomeFragment : BaseFragment(), SearchReset {

    override fun resetSearch() {
        getDataCenter().resetSearch()
    }

    /**
     * Looks for an existing child in childFragmentManager first, so a restored instance is reused
     * instead of a duplicate being added.
     */
    private val dataCenterLazy = lazy { childFragmentManager.fragments.filterIsInstance<DataCenterFragment>().firstOrNull() ?: DataCenterFragment() }
    private fun getDataCenter(): DataCenterFragment {
        return dataCenterLazy.value
    }
    private val widgetManagerLazy = lazy { childFragmentManager.fragments.filterIsInstance<WidgetManagerFragment>().firstOrNull() ?: WidgetManagerFragment() }
    private fun getWidgetManager(): WidgetManagerFragment {
        return widgetManagerLazy.value
    }


    override fun getLayoutRes() = R.layout.fragment_home


    override fun initViews() {
        // The widget container is set to exactly one screen width, which is the scroll offset used
        // for the data side.
        fl_container_widget.layoutParams.run {
            width = DisplayHelper.getScreenWidth()
            fl_container_widget.layoutParams = this
        }
        // the data container is given the widget container's layout params
        fl_container_widget.layoutParams.run {
            width = DisplayHelper.getScreenWidth()
            fl_container_data.layoutParams = this
        }
        // Both children are added to childFragmentManager, so their lifetime follows this
        // fragment; a recreated fragment reuses the children that manager restored.
        getWidgetManager().addAndShow(childFragmentManager, fl_container_widget)
        getDataCenter().addAndShow(childFragmentManager, fl_container_data)

        // Starts on the widget side.
        updateTabState(true)

        tv_data.setOnClickListener(::onDataTabClick)
        tv_dk_widget.setOnClickListener(::onWidgetTabClick)
        // The scroller reports true for the widget side and false for the data side.
        hsv_home.switchListener = ::onHorizontalScrollViewChanged

    }

    private fun onDataTabClick(v: View) = updateTabState(false)
    private fun onWidgetTabClick(v: View) = updateTabState(true)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the widget manager is told about hidden changes; the data center is not.
        getWidgetManager().onHiddenChanged(hidden)
    }


    /**
     * "widget_manager_tab" selects the widget side; any other non-empty string is treated as a
     * data-center tab name and passed to selectTab.
     */
    fun onSecondTabSelected(secondTab: String) {
        if (secondTab.isEmpty()) return
        if (secondTab == "widget_manager_tab") {
            updateTabState(true)
        } else {
            updateTabState(false)
            getDataCenter().selectTab(secondTab)
        }
    }

    private fun onHorizontalScrollViewChanged(boolean: Boolean) {
        updateTabState(boolean)
    }


    /**
     * true scrolls to 0 (widgets on the left), false scrolls one screen width right to the data
     * container.
     */
    private fun updateTabState(currentIsWidget: Boolean) {
        if (currentIsWidget) {
            val w = tv_dk_widget
            val n = tv_data
            w.highlightTabs(n)
            hsv_home.smoothScrollTo(0)
        } else {
            val w = tv_data
            val n = tv_dk_widget
            w.highlightTabs(n)
            hsv_home.smoothScrollTo(DisplayHelper.getScreenWidth())
        }
    }

    /**
     * The selected tab gets 22dp text at black_70p with no top margin; the other gets 15dp at
     * black_40p with a 10dp top margin.
     */
    private fun TextView.highlightTabs(otherTextView: TextView) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        setTextColor(context.getColor( R.color.black_70p))
        setTopMargin(0)

        otherTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        otherTextView.setTextColor(otherTextView.context.getColor(R.color.black_40p))
        otherTextView.setTopMargin(DisplayHelper.dpToPx(10f))
    }

    companion object
}
