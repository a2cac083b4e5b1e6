/*
 * Holds its own copy of the rows and hands each bind to one listener, which indexes the list by
 * position; the holder carries only the row view.
 */
package com.fenverix.desktopnote.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter over one row layout; the bind listener gets the whole list, the row's holder and
 * its position.
 */
class MyAdapter<T>(@LayoutRes private val layoutRes: Int) : RecyclerView.Adapter<MyAdapter.Holder>() {
    private val list = mutableListOf<T>()
    private var onBind: ((List<T>, Holder, Int) -> Unit)? = null

    fun setOnBindListener(listener: (List<T>, Holder, Int) -> Unit) {
        onBind = listener
    }

    fun replaceAll(data: List<T>) {
        list.clear()
        // Because the rows are copied, later changes to the caller's list show only after the next
        // replaceAll, and notifyDataSetChanged then rebinds every row.
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Without a listener, rows are inflated but left unfilled.
        onBind?.invoke(list, holder, position)
    }

    override fun getItemCount() = list.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
