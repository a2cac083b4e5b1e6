/*
 * Hosts a search bar, a horizontal tab strip and a ViewPager2 of five data pages, all tied
 * together by page index. The position of a name in tabNames must match the position of its page
 * in the fragments list built in initViews, because selectTab turns a name into an index and the
 * tab binder compares indexes with the pager's current item. Page changes restyle the tabs, and
 * starting a drag clears any search. Search text goes only to the calendar page (index 0) and the
 * one-word page (index 2); every other page rejects it.
 */
package com.fenverix.desktopnote.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import app.helper.ColorUtils
import app.helper.showToast
import app.ui.RoundRectGlowDrawable

import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.album.SelectAlbumFragment
import com.fenverix.desktopnote.source.calendar.CalendarFragment
import com.fenverix.desktopnote.source.classtable.ClassTableFragment
import com.fenverix.desktopnote.source.oneword.OneWordFragment
import com.fenverix.desktopnote.source.timenode.TimeNoteFragment
import com.fenverix.desktopnote.widget.shelf.ViewPageAdapter

import listener.SearchReset

import kotlinx.android.synthetic.main.fragment_data_center.*

import com.example.libui.hide
import com.example.libui.isVisible
import com.example.libui.show

class DataCenterFragment : BaseFragment(), SearchReset {
    private val tabAdapter: BaseAdapter<String> = BaseAdapter(R.layout.item_tab)
    /**
     * Index requested by selectTab, kept even when the pager does not exist yet, so initViews can
     * open that page later.
     */
    private var currentTab: Int = 0

    /**
     * The order must match the fragments list in initViews and the hard-coded indexes 0 and 2 in
     * performSearch and resetSearch.
     */
    private val tabNames = listOf("日历", "相册", "一言", "时间节点", "课表")

    /**
     * Lazy, so the instance placed in the pager is the same one that later receives search calls.
     */
    private val calendarFragment by lazy { CalendarFragment(this) }

    private val oneWordFragment by lazy { OneWordFragment() }

    override fun getLayoutRes() = R.layout.fragment_data_center


    override fun initViews() {
        super.initViews()
        ll_search.background = RoundRectGlowDrawable(Color.parseColor("#f7f9ff"), 20f).apply {
            addBorder(ColorUtils.withAlpha(Color.GRAY, 40))
        }
        iv_search_cancel.hide()
        iv_search_cancel.setOnClickListener(::onCancelClick)
        iv_search.setOnClickListener(::onSearchClick)


        // Same order as tabNames.
        val fragments = listOf<BaseFragment>(
            getCalendarFragment(),
            SelectAlbumFragment(true),
            getOneWordFragment(),
            TimeNoteFragment(),
            ClassTableFragment()
        )
        // Without an attached activity this returns before the callback and tabs are set up.
        val adapter = ViewPageAdapter(activity ?: return, fragments)
        viewPagerHome.adapter = adapter
        // Keeps one neighbouring page on each side of the current one alive.
        viewPagerHome.offscreenPageLimit = 1
        viewPagerHome.registerOnPageChangeCallback(pageChangeCallback)
        // Applies a tab chosen through selectTab before the views existed.
        viewPagerHome.setCurrentItem(currentTab, true)
        setupTabs()
    }

    override fun onDestroy() {
        // Safe call, because the view reference may already be null here, as selectTab also
        // allows.
        viewPagerHome?.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    @JvmName("calendarPage")
    private fun getCalendarFragment(): CalendarFragment {
        return calendarFragment
    }

    @JvmName("oneWordPage")
    private fun getOneWordFragment(): OneWordFragment {
        return oneWordFragment
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Only the start of a user drag clears the search, so results from one page don't stay
            // shown after moving to another.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                resetSearch()
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Rebinds every tab, because the binder picks bold or plain style by comparing with
            // viewPagerHome.currentItem; going from page 1 to page 3 restyles both tabs.
            tabAdapter.notifyItemRangeChanged(0, tabNames.size)
            rv_tab.smoothScrollToPosition(position)
        }
    }

    private fun setupTabs() {
        val selectedColor = requireContext().getColor(R.color.black_70p)
        val unselectedColor = requireContext().getColor(R.color.black_40p)

        // Each tab click goes back through selectTab, which moves the pager; the resulting
        // onPageSelected then restyles the strip.
        tabAdapter.setBindListener {data, view, position ->
            val tabName = data[position]

            val tvTab = view.findViewById<TextView>(R.id.tv_tab_name)
            val isSelected = viewPagerHome.currentItem == position
            val color = if (isSelected) selectedColor else unselectedColor
            val typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            tvTab.run {
                text = tabName
                setTypeface(typeface)
                setTextColor(color)
                setOnClickListener { onTabClick(tabName, it) }
            }

        }
        rv_tab.adapter = tabAdapter
        rv_tab.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        tabAdapter.replaceData(tabNames)
    }

     /**
      * Called from HomeFragment with a tab name; the index is stored before the null check so it
      * also works before initViews.
      */
     fun selectTab(tab: String) {
        val index = tabNames.indexOf(tab)
        currentTab = index
        if (viewPagerHome == null) return
        viewPagerHome.setCurrentItem(index, true)
    }

    private fun onTabClick(tab: String, view: View) {
        selectTab(tab)
    }

    private fun onCancelClick(view: View) {
        resetSearch()
    }

    private fun onSearchClick(view: View) {
       performSearch(et_search.text)
    }

    /**
     * 执行搜索
     */
    private fun performSearch(editable: Editable?) {
        // An empty query shows a toast and hides the cancel icon, which marks "no search active".
        if (editable.isNullOrEmpty()) {
            showToast("搜索关键字为空")
            iv_search_cancel.hide()

        } else {
            iv_search_cancel.show()
            // The cancel icon is shown first, then hidden again for pages that don't support
            // search.
            when (viewPagerHome.currentItem) {
                0 -> getCalendarFragment().onSearchTextChanged(editable)

                2 -> getOneWordFragment().onTextChanged(editable)

                else -> {
                    showToast("该数据不支持搜索")
                    et_search.setText("")
                    iv_search_cancel.hide()
                }
            }
        }
    }

    override fun resetSearch() {
        // The cancel icon's visibility works as the "search active" flag, so when no search is
        // active, drags and outside calls do nothing.
        if (!iv_search_cancel.isVisible()) return
        et_search.setText("")
        iv_search_cancel.hide()
        when (viewPagerHome.currentItem) {
            0 -> getCalendarFragment().resetSearch()

            // The one-word page is reloaded instead of reset.
            2 -> getOneWordFragment().refresh()
        }
        (et_search.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(et_search.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
