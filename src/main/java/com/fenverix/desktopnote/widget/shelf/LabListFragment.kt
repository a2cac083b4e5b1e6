/*
 * Shows templates as a two-column grid of preview cards: setupList binds each LabItem's name,
 * click action, cover image and delete button, then attaches the adapter to the RecyclerView.
 * Subclasses change the delete button through bindDeleteButton and may swap the adapter through
 * provideAdapter.
 */
package com.fenverix.desktopnote.widget.shelf

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.desktopnote.R
import v.ImageVersionKey
import v0.RoundRectDrawable
import w2.LabItem

/**
 * 列表 Fragment
 *
 */
open class LabListFragment : WidgetListPage() {

    private val adapter = BaseAdapter<LabItem>(R.layout.item_widget_preview)

    override fun provideAdapter(): BaseAdapter<LabItem> = adapter

    override fun setupList() {
        provideAdapter().setOnBindView { list, itemView, position ->
            with(itemView) {
                val item = list[position]
                val title = findViewById<TextView>(R.id.tv_lab_name)
                val cover = findViewById<ImageView>(R.id.iv_lab_cover)
                val delete = findViewById<ImageView>(R.id.iv_delete)
                title.text = item.name // 名称
                setOnClickListener { item.onClick.invoke() } // 点击
                // The background is the same blue as the decoration with alpha 0x33, so it shows
                // as a faint tint behind the image.
                cover.background = RoundRectDrawable(Color.parseColor("#332196F3"), 30f) // 背景
                val decoration = RoundRectDrawable(Color.parseColor("#2196F3"), 30f)
                // An empty coverUrl falls back to fallbackUrl, and the item version goes into
                // ImageVersionKey.
                Glide.with(cover.context)
                    .load(item.coverUrl.ifEmpty { item.fallbackUrl })
                    .T(decoration)
                    .Z(ImageVersionKey(item.version))
                    .i(decoration)
                    .into(cover)
                // 删除按钮
                bindDeleteButton(delete, item.path)
            }
        }

        // 布局管理器
        val linearLayoutManager = GridLayoutManager(context, 2)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (getCachedView(R.id.rv_widget_cover) as RecyclerView).apply {
            layoutManager = linearLayoutManager
            // Inside apply this sets the RecyclerView's adapter, not the fragment's field.
            adapter = provideAdapter()
        }
    }

    /**
     * The default leaves the delete view untouched; it is called once per bound item with that
     * item's path.
     */
    open fun bindDeleteButton(ivDelete: ImageView, path: String) {
        // 默认不处理
    }
}
