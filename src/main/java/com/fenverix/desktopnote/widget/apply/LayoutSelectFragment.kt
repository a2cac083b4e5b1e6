/*
 * Shows a list of image resources in a RecyclerView and reports the tapped item's adapter position
 * through onSelect.
 */
package com.fenverix.desktopnote.widget.apply

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R

class LayoutSelectFragment(
    private val imgList: List<Int>, private val onSelect: (position: Int) -> Unit
) : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_layout
    }

    override fun initView() {
        super.initView()
        val adapter = BaseAdapter<Int>(R.layout.item_calendar_select)
        // Each bound item loads the image at its position and, on tap, passes that position, which
        // indexes imgList because replaceAll below fills the adapter from it.
        adapter.setOnBindListener { list, itemView, position ->
            itemView.findViewById<ImageView>(R.id.iv_calendar_select).let {
                Glide.with(this).load(list[position]).into(it)
                it.setOnClickListener {
                    onSelect.invoke(position)
                }
            }
        }
        // requireView() throws when the fragment has no view yet, so this setup must run after the
        // view exists.
        requireView().findViewById<RecyclerView>(R.id.rv_calendar_layout).apply {
            layoutManager = CenterLayoutManager(this@LayoutSelectFragment.context, 2)
            this.adapter = adapter
        }
        adapter.replaceAll(imgList)
    }
}
