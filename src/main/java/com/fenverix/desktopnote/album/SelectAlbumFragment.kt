/*
 * Shows albums in a list whose first row is a synthetic entry that creates a new album, and whose
 * other rows show a cover, name and creation date. The observer in onObserve prepends that entry
 * to each list the view model publishes, and the bind listener treats index 0 as that entry. The
 * constructor flags decide whether a cover tap reports the album id or opens AlbumEditActivity,
 * whether rows show a checkbox, and whether long-press offers deletion. Checkbox rows share one
 * selection through selectAlbumId and selectCheck. onStart reloads the list on each start.
 */
package com.fenverix.desktopnote.album

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.libui.gone
import com.example.libui.setVisible
import com.example.libui.show
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.fragment.BaseFragment
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.ColorDrawable
import com.fenverix.common.view.RoundRectCrop
import app.ui.SelectItem
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.viewmodel.AlbumListViewModel
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.model.AlbumData

/**
 * The three flags are read inside the bind listener, so they apply to every row for the life of
 * the fragment.
 */
class SelectAlbumFragment(
    private val isShowEdit: Boolean = false,
    private val canDelete: Boolean = true,
    private val isShowSelect: Boolean = false
) : BaseFragment() {

    private val adapter: BaseAdapter<AlbumData> by lazy {
        BaseAdapter(R.layout.item_album)
    }

    private val viewModel: AlbumListViewModel by lazy {
        getViewModel(AlbumListViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_album_list

    /**
     * Receives an album id from a cover tap in edit mode, or from checkbox changes, where null
     * means nothing is selected.
     */
    private var onSelectListener: ((albumId: String?) -> Unit)? = null

    /**
     * Single selection: the selected album's id plus the CheckBox that currently shows it, so
     * checking another row can uncheck this one.
     */
    private var selectAlbumId: String? = null
    private var selectCheck: CheckBox? = null

    fun setOnSelectListener(listener: (albumId: String?) -> Unit) {
        this.onSelectListener = listener
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from AlbumEditActivity reloads the list and shows
        // changes.
        viewModel.loadAlbumList()
    }

    override fun initView() {
        super.initView()

        // Read once and captured by the bind lambda rather than looked up per row.
        val strongColor = resources.getColor(R.color.strong)

        adapter.setOnBindListener { list, itemView, index ->
            val data = list[index]
            val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val tvCreateTime = itemView.findViewById<TextView>(R.id.tv_create_time)
            val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val ivEdit = itemView.findViewById<ImageView>(R.id.iv_edit)
            val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox_select)

            tvName.text = data.name
            tvCreateTime.text = TimeUtil.getDataByMs(data.createTime, "yyyy.MM.dd")
            ivIcon.setColorFilter(strongColor)
            ivEdit.setVisible(isShowEdit)
            if (isShowEdit) {
                ivEdit.background = ColorDrawable(resources.getColor(R.color.while_70p), 10f)
            }
            checkBox.setVisible(isShowSelect)
            // Both branches assign gravity because item views are reused, so a stale gravity from
            // an earlier bind would otherwise persist.
            if (isShowSelect) {
                val layoutParams = ivEdit.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.BOTTOM or Gravity.START
                ivEdit.layoutParams = layoutParams
            } else {
                val layoutParams = ivEdit.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.BOTTOM or Gravity.END
                ivEdit.layoutParams = layoutParams
            }
            val defaultDrawable =
                ColorDrawable(Color.WHITE, 30f).apply {
                    addBorder(ColorUtil.setColorAlpha("#2196F3", 30))
                }
            // The first item is the "new album" entry
            if (index == 0) {
                ivIcon.show()
                ivIcon.setImageResource(R.drawable.ic_add_cover)
                // Cancels any cover load left on a reused view, so an album image cannot appear on
                // the create entry.
                Glide.with(this).clear(ivCover)
                ivCover.setOnLongClickListener(null)
                ivCover.background = defaultDrawable
                ivCover.setOnClickListener {
                    // The id and creation time both come from the current millis, and the date
                    // string fills the third argument.
                    viewModel.addAlbum(
                        AlbumData(
                            "albumId_${System.currentTimeMillis()}",
                            System.currentTimeMillis(),
                            TimeUtil.getDataByMs(System.currentTimeMillis(), "yyyy-MM-dd")
                        )
                    )
                }
                ivEdit.gone()
                checkBox.gone()
            } else {

                val requestOption = RequestOptions.bitmapTransform(RoundRectCrop(30f))
                // Only the first path is used as the cover; with DiskCacheStrategy.NONE the result
                // is not cached on disk.
                if (data.pathList.size > 0 && data.pathList[0].isNotEmpty()) {
                    ivIcon.gone()
                    Glide.with(this)
                        .load(data.pathList[0])
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(requestOption)
                        .error(R.drawable.ic_empty)
                        .into(ivCover)
                } else {
                    ivIcon.show()
                    ivIcon.setImageResource(R.drawable.ic_empty)
                    Glide.with(this).clear(ivCover)
                    ivCover.background = defaultDrawable
                }
                ivCover.setOnClickListener {
                    // With isShowEdit set, the tap reports the id to the listener instead of
                    // opening the editor.
                    if (isShowEdit) {
                        onSelectListener?.invoke(data.albumId)
                    } else {
                        startActivity(Intent(context, AlbumEditActivity::class.java).apply {
                            putExtra("key_album_id", data.albumId)
                        })
                    }
                    // Checking the box here triggers the change listener below, which updates the
                    // selection and reports it.
                    if (isShowSelect) {
                        checkBox.isChecked = true
                    }
                }

                ivEdit.setOnClickListener {
                    startActivity(Intent(context, AlbumEditActivity::class.java).apply {
                        putExtra("key_album_id", data.albumId)
                    })
                }

                if (canDelete) {
                    ivCover.setOnLongClickListener {
                        val list = listOf(SelectItem("删除") {
                            viewModel.deleteAlbum(data)
                        })
                        // The delete dialog opens only when a fragment manager is available; the
                        // long press is still consumed.
                        if (fragmentManager != null) {
                            BottomSelectDialog(list).show(fragmentManager!!, "delete_album")
                        }
                        true
                    }
                }

                if (isShowSelect) {
                    // The listener is removed first so that restoring the checked state during
                    // bind does not count as a user change.
                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.isChecked = selectAlbumId == data.albumId

                    checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked && selectAlbumId == data.albumId) return@setOnCheckedChangeListener

                        if (isChecked) {
                            // Unchecking the old box runs that row's listener first. If A is
                            // selected and B is checked, A's listener sets the selection to null
                            // and reports null, then B's listener stores B and reports B.
                            selectCheck?.isChecked = false
                        }
                        selectAlbumId = if (isChecked) data.albumId else null
                        selectCheck = if (isChecked) checkBox else null
                        onSelectListener?.invoke(selectAlbumId)
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_album_list).apply {
            layoutManager = CenterLayoutManager(this@SelectAlbumFragment.context, 3)
        }.adapter = adapter

    }

    override fun onObserve() {
        super.onObserve()
        // Replaces the whole adapter list each time, so indices shift by one: album n in the data
        // is row n+1.
        viewModel.albumList.observe(this) { list ->
            adapter.replaceAll(
                listOf(AlbumData(createTime = System.currentTimeMillis(), name = "新建相册")) + list
            )
        }
    }
}
