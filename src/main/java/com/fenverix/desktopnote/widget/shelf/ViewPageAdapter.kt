/*
 * Feeds a fixed, caller-built list of fragments to a ViewPager2. The page count is the list size,
 * and createFragment hands back the existing instance at that index instead of building a new one.
 */
package com.fenverix.desktopnote.widget.shelf

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPageAdapter(
    activity: FragmentActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
