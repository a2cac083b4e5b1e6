/*
 * Shows a list in a RecyclerView with either one layout for every row or a layout chosen per
 * position by layoutProvider. replaceData copies the list in and refreshes all rows.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the whole list, the row view and
 * the position to bindListener.
 */
package com.fenverix.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class BaseAdapter<T> constructor(@LayoutRes val layoutRes: Int) : RecyclerView.Adapter<BaseViewHolder>() {
    private val data = mutableListOf<T>()
    /**
     * This is lateinit, so binding a row before setBindListener has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bindListener: (List<T>, View, Int) -> Unit
    fun setBindListener(bindListener: (List<T>, View, Int) -> Unit) {
        this.bindListener = bindListener
    }

    private var layoutProvider: ((List<T>, Int) -> Int)? = null
    fun setLayoutProvider(layoutProvider: (List<T>, Int) -> Int) {
        this.layoutProvider = layoutProvider
    }

    /**
     * Each position is its own view type, so onCreateViewHolder receives the position as viewType.
     * For row 3, layoutProvider is called with (data, 3).
     */
    override fun getItemViewType(position: Int) = position
    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindListener(data, holder.itemView, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        layoutProvider?.let {
            val layoutId = it(data, viewType)
            return BaseViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    layoutId,
                    parent,
                    false
                )
            )
        }
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layoutRes,
                parent,
                false
            )
        )
    }

    fun replaceData(data: List<T>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
