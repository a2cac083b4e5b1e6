/*
 * Shows widget preview cards in a horizontal list. setItemList stores the card elevation and
 * default corner radius, installs a horizontal LinearLayoutManager and builds a new adapter on
 * each call. Binding sizes each cover by its row count, loads it with Glide from a path or a
 * resource, and wires the item's click handler to the whole card.
 */
package com.fenverix.desktopnote.widget.config

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.SizeUtil
import com.fenverix.desktopnote.R

class WidgetPreviewRecyclerView : RecyclerView {
    private var carRadius = 30f
    private var carElevation = 0f
    /**
     * Height in dp of one row. A card's image is this value times item.row.
     */
    private var itemHeight = 70f

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Omitted arguments reset elevation to 0 and radius to 30, overwriting values from any earlier
     * call.
     */
    fun setItemList(items: List<WidgetPreviewItem>, elevation: Float = 0f, radius: Float = 30f) {
        this.carElevation = elevation
        this.carRadius = radius
        layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        initAdapter(items)
    }

    private fun initAdapter(list: List<WidgetPreviewItem>) {
        val adapter = BaseAdapter<WidgetPreviewItem>(R.layout.item_widget_preview)
        adapter.setOnBindListener { data, itemView, position ->
            val item = data[position]

            itemView.findViewById<CardView>(R.id.cv_widget_preview).apply {
                cardElevation = carElevation
                // A per-item corner overrides the list-wide radius.
                radius = item.corner ?: carRadius
            }

            val coverView = itemView.findViewById<ImageView>(R.id.iv_widget_preview)
            coverView.layoutParams = coverView.layoutParams.apply {
                // Converted to pixels. For example, row 1.5 gives 70 × 1.5 = 105dp, and the
                // default row 2 gives 140dp.
                height = SizeUtil.dp2px(itemHeight * item.row)
            }

            // An empty coverPath falls back to coverResId. The cacheKey signature makes Glide
            // reload when the key changes, even for the same path, and a failed load shows
            // ic_cover_error.
            Glide.with(coverView.context)
                .load(item.coverPath.ifEmpty { item.coverResId })
                .signature(
                    ObjectKey(item.cacheKey)
                )
                .error(
                    R.drawable.ic_cover_error
                )
                .into(coverView)
            itemView.findViewById<TextView>(R.id.tv_widget_name).text = item.name

            // The click calls the lambda of the item bound at this position.
            itemView.setOnClickListener {
                item.onClick()
            }
        }

        // The adapter is attached before the data is supplied.
        this.adapter = adapter
        adapter.replaceAll(list)
    }
}
