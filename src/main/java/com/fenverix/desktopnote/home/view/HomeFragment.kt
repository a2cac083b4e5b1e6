/*
 * Builds a tabbed home screen: a ViewPager2 holds calendar, note, one-word, album, habit and
 * time-node pages, plus a class-table page when SettingRepository.showClassTable is set, and
 * TabLayoutMediator links it to a TabLayout. A search box above the pager sends its text to the
 * current page, but only the first three pages handle search. Labels in tabTextList line up by
 * index with the page list, so both lists must change together when pages are added or reordered.
 */
package com.fenverix.desktopnote.home.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.example.libui.gone
import com.example.libui.setVisible
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.SelectAlbumFragment
import com.fenverix.desktopnote.calendar.CalendarFragment
import com.fenverix.desktopnote.classtable.ClassTableFragment
import com.fenverix.desktopnote.habit.HabitListFragment
import com.fenverix.desktopnote.note.NoteFragment
import com.fenverix.desktopnote.oneword.view.OneWordFragment
import com.fenverix.desktopnote.timenode.TimeNoteFragment
import com.fenverix.libmodel.repository.SettingRepository

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_home
    private lateinit var fragmentAdapter: ViewPager
    /**
     * Label positions match fragmentList in initView, and both scrollToItem and the mediator look
     * labels up by position.
     */
    private val tabTextList = mutableListOf("日历", "记录板", "一言", "相册", "习惯", "时间节点")

    /**
     * Finds the page whose label equals tab exactly and scrolls to it smoothly.
     */
    fun scrollToItem(tab: String) {
        val curIndex = tabTextList.indexOf(tab)
        requireView().findViewById<ViewPager2>(R.id.viewPagerHome).setCurrentItem(curIndex, true)
    }

    override fun initView() {
        val noteFragment = NoteFragment()
        val calendarFragment = CalendarFragment()
        val oneWordFragment = OneWordFragment()
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The cancel icon shows only while the box holds text.
                requireView().findViewById<ImageView>(R.id.iv_search_cancel).setVisible(!s.isNullOrEmpty())
            }
        })
        // Hidden at first because the box starts empty and the watcher only runs when the text
        // changes.
        requireView().findViewById<ImageView>(R.id.iv_search_cancel).gone()
        requireView().findViewById<ImageView>(R.id.iv_search_cancel).setOnClickListener {
            // Clear the search box, then re-run the search with the now empty text
            val content = requireView().findViewById<EditText>(R.id.et_search).setText("").let {
                requireView().findViewById<EditText>(R.id.et_search).text
            }
            // Positions 0, 1 and 2 map to the calendar, note and one-word pages, and other
            // positions run no search.
            when (requireView().findViewById<ViewPager2>(R.id.viewPagerHome).currentItem) {
                0 -> calendarFragment.search(content)
                1 -> noteFragment.search(content)
                2 -> oneWordFragment.search(content)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            val content = requireView().findViewById<EditText>(R.id.et_search).text
            when (requireView().findViewById<ViewPager2>(R.id.viewPagerHome).currentItem) {
                0 -> calendarFragment.search(content)
                1 -> noteFragment.search(content)
                2 -> oneWordFragment.search(content)
            }
        }
        val fragmentList = mutableListOf<BaseFragment>(
            calendarFragment,
            noteFragment,
            oneWordFragment,
            SelectAlbumFragment(),
            HabitListFragment(),
            TimeNoteFragment()
        )
        // When the setting is on, the class-table page is added last at position 6, and its label
        // is added at the same position further down.
        if (SettingRepository.showClassTable) {
            fragmentList.add(ClassTableFragment())
        }
        // With no attached activity, initView stops here, and the pager and tabs are never set up.
        fragmentAdapter = activity?.let { ViewPager(it, fragmentList) } ?: return
        requireView().findViewById<ViewPager2>(R.id.viewPagerHome).adapter = fragmentAdapter
        // Keeps every page loaded offscreen: 6 pages, or 7 with the class table.
        requireView().findViewById<ViewPager2>(R.id.viewPagerHome).offscreenPageLimit = fragmentList.size
        if (SettingRepository.showClassTable)
            tabTextList.add("课表")
        for (i in 0 until tabTextList.size) {
            requireView().findViewById<TabLayout>(R.id.tabHome).addTab(requireView().findViewById<TabLayout>(R.id.tabHome).newTab().setText(tabTextList[i]))
        }
        requireView().findViewById<TabLayout>(R.id.tabHome).y = 10f

        // Names each tab from tabTextList by pager position, so position 2 gets the third label.
        TabLayoutMediator(requireView().findViewById(R.id.tabHome), requireView().findViewById(R.id.viewPagerHome))
        { tab, index ->
            tab.setText(tabTextList[index])

        }.attach()
    }

}
