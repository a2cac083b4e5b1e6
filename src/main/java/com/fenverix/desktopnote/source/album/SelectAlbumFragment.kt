/*
 * Shows the user's albums in a list and, depending on selectMode, either manages them (add, open
 * for editing, delete) or reports the tapped album to a caller. initViews wires the add card, the
 * row binding and the RecyclerView, and initData observes the view model's album list and
 * new-album id. onStart asks the view model to reload on every start, so list changes flow through
 * onAlbumsChanged into the adapter. A new album id flows through onAlbumAdded to the edit screen.
 * In picker mode the caller registers setOnSelect, setOnSelectWithCover, both or neither.
 */
package com.fenverix.desktopnote.source.album

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.guide.GuideView
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.album.viewmodel.AlbumListViewModel
import app.data.model.AlbumData
import app.helper.ColorUtils
import app.ui.RoundRectCrop
import app.ui.RoundRectGlowDrawable
import app.ui.SelectItem
import datetime.DateUtils
import com.example.libui.hide
import com.example.libui.show
import com.example.libui.showIf

/**
 * selectMode true shows the add card, opens the edit screen on tap and offers delete on long
 * press; false hides the add card and reports a tap through the callbacks.
 */
class SelectAlbumFragment(private val selectMode: Boolean = true) : BaseFragment() {
    private val adapter by lazy { BaseAdapter<AlbumData>(R.layout.item_album) }

    private val viewModel: AlbumListViewModel by lazy {
        getActivityViewModel(AlbumListViewModel::class.java)
    }

    /**
     * Null until setOnSelect is called, so a tap in picker mode then reports nothing through it.
     */
    private var onSelect: ((String) -> Unit)? = null // onSelect(albumId)

    // onSelectWithCover: 相册选择结果回调，参数为相册ID和相册封面路径
    private var onSelectWithCover: ((String, String?) -> Unit)? = null // onSelectWithCover(albumId, albumCoverPath)

    override fun getLayoutRes(): Int = R.layout.fragment_album_list

    override fun initViews() {
        super.initViews()

        // 设置新建按钮
        requireView().findViewById<CardView>(R.id.cv_add).apply {
            showIf(selectMode)
            if (selectMode) {
                setOnClickListener { onAddClick(it) }
            }
        }

        // 设置适配器数据和事件
        adapter.setBindListener { data, view, position ->
            val albumData = data[position]
            val ivCover = view.findViewById<ImageView>(R.id.iv_cover)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val tvCreateTime = view.findViewById<TextView>(R.id.tv_create_time)
            val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
            tvName.text = albumData.name
            tvCreateTime.text = DateUtils.format2(albumData.createTime, "yyyy.MM.dd")

            // Only the first path is checked: pathList ["", "b.jpg"] gives null, so the album is
            // drawn as empty although a later path exists.
            val cover = albumData.pathList.takeIf { it.isNotEmpty() && it[0].isNotEmpty() }?.get(0)
            if(cover!=null){
                ivIcon.hide()
                ivCover.apply {
                    val roundRectCrop = RequestOptions.bitmapTransform(RoundRectCrop(30f))
                    // A failed load falls back to ic_empty, and the 30f radius matches the
                    // empty-cover background below.
                    Glide.with(this@SelectAlbumFragment).load(cover).apply(roundRectCrop).error(R.drawable.ic_empty).into(this)
                }
            }else{
                ivIcon.show()
                ivIcon.setImageResource(R.drawable.ic_empty)
                // Rows are recycled, so the image a previous album loaded, or is still loading,
                // must be cleared here or it would show through on an album with no cover.
                Glide.with(this@SelectAlbumFragment).clear(ivCover)

                ivCover.background = RoundRectGlowDrawable(
                    android.graphics.Color.WHITE,
                    30f
                ).apply {
                    addBorder(ColorUtils.parseColor("#2196F3", 30))
                }
            }

            // The listener is reset on each bind so a recycled row reports its current album; the
            // cover handed to onSelectWithCover can be null.
            ivCover.setOnClickListener {
                if (selectMode) {
                    openAlbumEdit(albumData.albumId)
                } else {
                    onSelect?.invoke(albumData.albumId)
                    onSelectWithCover?.invoke(albumData.albumId, cover)
                }
            }

            if (selectMode) {
                ivCover.setOnLongClickListener {
                    val list = listOf(
                        SelectItem("删除", { viewModel.deleteAlbum(albumData) })
                    )
                    // When fragmentManager is null the press is still consumed but no dialog
                    // appears.
                    fragmentManager?.let {
                        BottomSelectDialog(list).show(it, "delete_album")
                    }
                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    true
                }
            }
        }

        // 设置列表
        requireView().findViewById<RecyclerView>(R.id.rv_album_list).apply {
            layoutManager = CenterLayoutManager(requireContext(), 3)
            adapter = this@SelectAlbumFragment.adapter
        }
    }

    override fun initData() {
        super.initData()
        // Observing with the fragment as owner stops updates once its lifecycle ends.
        viewModel.albumsLiveData.observe(this) {
            onAlbumsChanged(it)
        }
        viewModel.newAlbumIdLiveData.observe(this) {
            onAlbumAdded(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloading here picks up changes made in AlbumEditActivity when the user comes back.
        viewModel.loadAlbumList()
    }

    private fun onAlbumsChanged(list: List<AlbumData>) {
        adapter.replaceData(list)
        requireView().findViewById<LinearLayout>(R.id.ll_empty_tips).showIf(list.isEmpty())

        requireView().findViewById<GuideView>(R.id.guide_view).show("album_page",
            "在这里添加和管理你的相册，使用相册相关的组件时，会从这里选择你预先设置好的相册资源。"
        ) { selectMode && list.size < 6 }
    }

    private fun onAlbumAdded(albumId: String) {
        // A new album's id from the view model opens its edit screen.
        openAlbumEdit(albumId)
    }

    private fun onAddClick(v: View) {
        // Marks the guide as seen as soon as the user adds an album themselves.
        requireView().findViewById<GuideView>(R.id.guide_view).recordShown()
        // Ids come from the clock, so two adds in the same millisecond would share one id.
        val id = "albumId_" + System.currentTimeMillis()
        // With 5 albums loaded the new one is named 相册 6, or 相册 1 if the list has not loaded;
        // after a delete, names can repeat.
        val name = "相册 " + ((viewModel.albumsLiveData.value?.size ?: 0) + 1)
        val albumData = AlbumData(id, System.currentTimeMillis(), name)
        viewModel.addAlbum(albumData)
    }

    private fun openAlbumEdit(albumId: String) {
        val intent = Intent(context, AlbumEditActivity::class.java)
        // The edit screen receives only the id, under key_album_id.
        intent.putExtra("key_album_id", albumId)
        startActivity(intent)
    }

    /**
     * Each call replaces the previous listener rather than adding one.
     */
    fun setOnSelect(listener: (String) -> Unit){
        onSelect = listener
    }

    fun setOnSelectWithCover(listener: (String, String?) -> Unit){
        onSelectWithCover = listener
    }
}
