/*
 * Shows the user's albums in a recycler list whose first cell is always a create-album tile, and
 * routes taps to the view model or the album editor. The view model's album list is observed, and
 * a placeholder album is put in front of it. The bind callback then treats position 0 as the add
 * tile and every later position as a stored album. Loading runs again on every onStart, so the
 * list is fetched each time the fragment becomes visible.
 */
package com.fenverix.desktopnote.album

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.libui.gone
import com.example.libui.show
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.RoundRectCrop
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.viewmodel.AlbumListViewModel
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.model.DwAlbum

class AlbumListFragment : BaseFragment() {

    /**
     * Created lazily on first access; its bind listener is installed in initView and its contents
     * come only from replaceAll in onObserve.
     */
    val adapter by lazy { BaseAdapter<DwAlbum>(R.layout.item_album) }
    val viewModel by lazy { getViewModel(AlbumListViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.fragment_album_list

    /**
     * The list is refetched on each start rather than once, for example after returning from
     * AlbumEditActivity.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadAlbumList()
    }

    override fun initView() {
        super.initView()

        // Read once in initView and applied as a tint to every row's icon, on both branches below.
        val color = resources.getColor(R.color.strong)

        adapter.setOnBindListener { list, view, i ->
            val item = list[i]
            val iv = view.findViewById<ImageView>(R.id.iv_cover)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val tvTime = view.findViewById<TextView>(R.id.tv_create_time)
            val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
            tvName.text = item.name
            tvTime.text = TimeUtil.getDataByMs(item.createTime, "yyyy.MM.dd")
            ivIcon.setColorFilter(color)
            // 第一项是新建相册的入口
            if (i==0){
                ivIcon.show()
                ivIcon.setImageResource(R.drawable.ic_add_cover)
                // Cancels any cover load still aimed at this recycled view, so a late album image
                // cannot cover the add-tile background.
                Glide.with(this).clear(iv)
                iv.setBackgroundResource(R.drawable.bg_btn_light_strong)
                // Views are recycled, so both branches set their own click handlers; the add tile
                // clears any long-click left by an album tile.
                iv.setOnLongClickListener(null)
                iv.setOnClickListener {
                    // The new album's id is the fixed prefix followed by the current milliseconds,
                    // and its creation time is read from the same clock.
                    viewModel.addAlbum(
                        DwAlbum(
                            "albumId_${System.currentTimeMillis()}",
                            System.currentTimeMillis(),
                            TimeUtil.getDataByMs(System.currentTimeMillis(), "yyyy-MM-dd")
                        )
                    )
                }
            } else {
                val options = RequestOptions.bitmapTransform(RoundRectCrop(15f))
                // Only the first path is used as the cover; an empty list or an empty first path
                // falls to the placeholder-icon branch.
                if (item.pathList.size > 0 && item.pathList[0].isNotEmpty()) {
                    ivIcon.gone()
                    // Disk caching is off, so each bind decodes the file again. A failed load
                    // shows ic_empty inside the cover view while the overlay icon stays hidden.
                    Glide.with(this)
                        .load(item.pathList[0]).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(options)
                        .error(R.drawable.ic_empty)
                        .into(iv)
                } else {
                    ivIcon.show()
                    ivIcon.setImageResource(R.drawable.ic_empty)
                    iv.setImageResource(R.drawable.bg_btn_light_strong)
                }

                iv.setOnClickListener {
                    val intent = Intent(context, AlbumEditActivity::class.java)
                    intent.putExtra("key_album_id", item.albumId)
                    startActivity(intent)
                }
                // Returning true consumes the long press, so the click listener that opens the
                // editor does not also fire.
                iv.setOnLongClickListener {
                    val items = listOf(
                        SelectItem("删除") {
                            viewModel.deleteAlbum(item)
                        }
                    )
                    // When the fragment is detached, fragmentManager is null and no dialog is
                    // shown.
                    fragmentManager?.let { BottomSelectDialog(items).show(it, "delete_album") }
                    true
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_album_list).layoutManager =
            CenterLayoutManager(context, 3)

        requireView().findViewById<RecyclerView>(R.id.rv_album_list).adapter = adapter
    }

    override fun onObserve() {
        super.onObserve()
        viewModel.albumList.observe(this) {
            // Two stored albums give three adapter items, with the albums at positions 1 and 2; an
            // empty list still leaves the add tile.
            adapter.replaceAll(listOf(DwAlbum(createTime = System.currentTimeMillis(), name = "新建相册")) + it)
        }
    }
}
