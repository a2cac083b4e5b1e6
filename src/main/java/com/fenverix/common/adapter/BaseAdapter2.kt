/*
 * Shows a list in a RecyclerView and reports row clicks. onCreateViewHolder inflates layoutRes and
 * attaches a click listener once per holder. onBindViewHolder passes the mutable backing list, the
 * MyHolder and the position to binder, which must be set through setBinder before the first bind.
 * setData replaces the list and refreshes all rows.
 */
package com.fenverix.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class BaseAdapter2<T> constructor(@LayoutRes val layoutRes: Int) :
    RecyclerView.Adapter<BaseAdapter2.MyHolder>() {
    private val data = mutableListOf<T>()
    private lateinit var binder: (MutableList<T>, MyHolder, Int) -> Unit

    /**
     * This is read when a click happens, so it can be set after rows exist. While it is null,
     * clicks do nothing.
     */
    var itemClickListener: ((View, Int) -> Unit)? = null

    fun setBinder(binder: (MutableList<T>, MyHolder, Int) -> Unit) {
        this.binder = binder
    }

    private var viewCreator: ((Int, LayoutInflater, ViewGroup) -> View)? =
        null

    /**
     * Because the position is the view type, a holder is only reused at the position it was
     * created for.
     */
    override fun getItemViewType(position: Int) = position
    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        binder(data, holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView = if (viewCreator == null) {
            LayoutInflater.from(parent.context).inflate(
                layoutRes,
                parent,
                false
            )
        } else
            viewCreator!!(
                layoutRes,
                LayoutInflater.from(parent.context),
                parent
            )
        val holder = MyHolder(itemView)
        itemView.setOnClickListener {
            // layoutPosition is read at click time, so the callback gets the row's current
            // position rather than the one at creation.
            itemClickListener?.invoke(it, holder.layoutPosition)
        }
        return holder
    }

    fun setData(data: List<T>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
