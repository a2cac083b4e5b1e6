package com.fenverix.desktopnote.ui.countday

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A ViewPager adapter whose pages are integers, in practice layout ids from getLayoutList. The
 * page views are built by a caller-supplied block. replaceAll swaps the data, and because
 * getItemPosition answers POSITION_NONE, every page is rebuilt. titles is indexed by page
 * position, so it must be at least as long as the list.
 */
class DnPageAdapter(private val titles: List<String>) : PagerAdapter() {
    private var onBindBlock: ((List<Int>, ViewGroup, Int) -> View?)? = null
    private val list: MutableList<Int> = ArrayList()
    /**
     * A page's key object is the view itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun setBindBlock(block: (List<Int>, ViewGroup, Int) -> View?) {
        onBindBlock = block
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * The block receives the whole list, the container and the position, and must return the page
     * view; that view is added and also returned as the key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val convert = onBindBlock?.invoke(list, container, position)
        container.addView(convert)
        return convert ?: Unit
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    fun replaceAll(data: List<Int>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

}
