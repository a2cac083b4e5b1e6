/*
 * Shows widget covers in a two-column staggered grid. initViews runs setupRecycler, which picks a
 * layout per position and installs ItemBinder to fill each view from its WidgetCover. setWidgets
 * replaces the adapter's data. The cover setting is read from AppConfig once, when the binder is
 * created, so later changes don't reach an existing fragment.
 */
package com.fenverix.desktopnote.widget.shelf

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.desktopnote.R
import kotlinx.android.synthetic.main.fragment_shelf.*
import lib.base.common.image.RoundColorDrawable
import lib.base.common.image.RoundCoverCrop
import lib.base.data.config.AppConfig
import lib.base.note.widget.cover.WidgetCover
import lib.base.note.widget.cover.WidgetCoverAdapter

class ShelfFragment : BaseFragment() {
    private val adapter = WidgetCoverAdapter(R.layout.item_widget_cover)
    private val titles = listOf("日历便贴" , "文本类" , "图像类" , "时间类")

    override fun getLayoutId(): Int
        = R.layout.fragment_shelf

    override fun initViews() {
        super.initViews()
        setupRecycler()
    }

    fun setWidgets(widgetList: MutableList<WidgetCover>) {
        adapter.setData(widgetList)
    }

    private fun setupRecycler() {
        // The layout depends only on position: index 1 gets the text-button layout and every other
        // index gets the cover layout, whatever the item holds.
        adapter.setLayoutSelector { list, index ->
            if (index == 1) {
                R.layout.item_btn_text
            } else {
                R.layout.item_widget_cover
            }
        }
        adapter.setBinder(ItemBinder(AppConfig.isCoverEnabled()))
        rv_widget_cover.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_widget_cover.adapter = adapter
    }

    /**
     * Called with the adapter's list, the item view and its position. It branches on whether the
     * cover has text.
     */
    internal class ItemBinder(private val enableCover : Boolean) : Function3<MutableList<WidgetCover>, View, Int, Unit> {
        override fun invoke(list: MutableList<WidgetCover>, itemView: View, position: Int) {
            val cover = list[position]
            // Items with text are shown as a plain text button
            if (cover.text.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_text).also {
                    it.text = cover.text
                    it.background = RoundColorDrawable(
                        Color.parseColor("#60795547"), 30F)
                }
            } else {
                val nameView = itemView.findViewById<TextView>(R.id.tv_cover_name)
                val imageView = itemView.findViewById<ImageView>(R.id.iv_cover).also {
                    // The aspect ratio follows sizeType; for example, sizeType 2 gives a square.
                    // Any other value keeps whatever ratio these params already hold.
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    when(cover.sizeType) {
                        0 -> params.dimensionRatio = "3:5"
                        1 -> params.dimensionRatio = "9:10"
                        2 -> params.dimensionRatio = "1:1"
                        3 -> params.dimensionRatio = "10:9"
                    }
                    // Reassigning layoutParams makes the view apply the changed ratio.
                    it.layoutParams = params
                }

                nameView.text = cover.name
                // Only cover items get a click listener; the text branch sets none.
                itemView.setOnClickListener { cover.onClick.invoke() }
                val placeholder = RoundColorDrawable(Color.parseColor("#2196F3"), 30F)
                val options = RequestOptions.bitmapTransform(RoundCoverCrop( 30F))
                // With covers enabled, coverPath is loaded, falling back to defaultCover when it
                // is empty; otherwise the rounded placeholder drawable itself is loaded. The
                // signature is part of Glide's cache key, so a changed signature reloads the image
                // even when the path is the same.
                Glide.with(imageView.context)
                    .load(if (enableCover) cover.coverPath.ifEmpty { cover.defaultCover } else placeholder)
                    .apply(options)
                    .placeholder(placeholder)
                    .signature(ObjectKey(cover.signature))
                    .error(placeholder)
                    .into(imageView)
            }
        }

    }

}
