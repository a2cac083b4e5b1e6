/*
 * Lets the user choose which albums an album widget shows and whether it rotates or stacks them,
 * then saves the choice and refreshes the widget. AlbumConfigViewModel holds the selection map,
 * the count, the album type and the album list; the activity only shows them and passes on
 * checkbox and type changes. Leaving is two-phase: the first back press or save tap calls
 * saveTemplate instead of closing. The activity closes, after a toast and the update broadcast,
 * only once saveFlag emits.
 */
package com.fenverix.desktopnote.album

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.libui.gone
import com.example.libui.show
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.toast
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.RoundRectCrop
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.viewmodel.AlbumConfigViewModel
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.DwAlbum

class AlbumConfigActivity : BaseActivity() {
    //是否保存成功标志
    private var isSave = false
    val adapter: BaseAdapter<DwAlbum> by lazy { BaseAdapter<DwAlbum>(R.layout.item_album_select) }
    val viewModel by lazy { getViewModel(AlbumConfigViewModel::class.java) }


    override fun getLayoutId(): Int {
        return R.layout.activity_album_config
    }

    override fun initView() {
        super.initView()
        val iconColor = resources.getColor(R.color.strong)
        // The save button goes through onBackPressed, so saving and leaving follow the same path.
        findViewById<ImageView>(R.id.btn_save).setOnClickListener {
            onBackPressed()

        }
        findViewById<FrameLayout>(R.id.btn_album_type).setOnClickListener {
            // Type 2 is shown as the auto-rotation option and 1 as the stacked option;
            // updateAlbumTypeUI shows the stacked label for any type other than 2.
            var itemList = listOf(
                    SelectItem("自动轮播") {
                        viewModel.setAlbumType(2)
                        updateAlbumTypeUI()
                    },
                    SelectItem("堆叠") {
                        viewModel.setAlbumType(1)
                        updateAlbumTypeUI()
                    }
            )
            BottomSelectDialog(itemList)
                    .show(supportFragmentManager, "select_album_type")
        }

        adapter.setOnBindListener { list, itemView, position ->
            val item = list[position]
            val iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_time = itemView.findViewById<TextView>(R.id.tv_create_time)
            val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val checkbox = itemView.findViewById<CheckBox>(R.id.checkBox_album)
            tv_name.text = item.name
            tv_time.text = TimeUtil.getDataByMs(item.createTime,"yyyy.MM.dd")
            iv_icon.setColorFilter(iconColor)
            // The listener is cleared before isChecked is set so that a recycled row's old
            // listener does not fire and record a change against the previous album. Albums
            // missing from selectMap show as unchecked.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = viewModel.selectMap[item.albumId] ?: false
            var options = RequestOptions.bitmapTransform(RoundRectCrop(15f))
            // The cover comes from the first path only when that path is a non-empty string.
            // Otherwise the placeholder icon is shown and Glide is cleared on the recycled cover
            // view so it cannot keep another album's image.
            if (item.pathList.size > 0 && item.pathList[0].isNotEmpty()) {
                iv_icon.gone()
                Glide.with(this).load(item.pathList[0])
                        .apply(options)
                        .error(R.mipmap.about)
                        .into(iv_cover)
            } else {
                iv_icon.show()
                iv_icon.setImageResource(R.drawable.ic_empty)
                Glide.with(this).clear(iv_cover)
                iv_cover.setBackgroundResource(R.drawable.bg_btn_light_strong)
            }
            // Tapping anywhere on the row toggles the checkbox, and the toggle goes through the
            // listener set below.
            itemView.setOnClickListener {
                checkbox.isChecked = !checkbox.isChecked
            }
            // This listener is attached only after the row's initial state is set, so every change
            // it receives comes from a tap.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.updateAlbumSelect(item, isChecked)
                updateSelectUI()
            }
        }
        findViewById<RecyclerView>(R.id.rv_album_list)
                .layoutManager =
                CenterLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_album_list).adapter = adapter
    }

    fun updateSelectUI() {
        findViewById<TextView>(R.id.tv_select_album).text = "已选中${viewModel.selectAlbumCount}个"
    }

    fun updateAlbumTypeUI() {
        var tvAlbumType = findViewById<TextView>(R.id.tv_album_type)
        // The type is read back from viewModel.album, so a null album also shows the stacked
        // label.
        tvAlbumType.text = if (viewModel.album?.type==2) "自动轮播" else "堆叠"
    }

    override fun onObserve() {
        super.onObserve()
        // Each emission replaces the whole adapter list and refreshes the selected count.
        viewModel.albumList.observe(this) {
            adapter.replaceAll(it)
            updateSelectUI()
        }

        // The emitted value is ignored: any emission counts as a successful save and re-enters
        // onBackPressed, which now takes the closing branch.
        viewModel.saveFlag.observe(this) {
            isSave = true
            onBackPressed()
        }
        viewModel.loadAlbumList()
    }

    override fun onBackPressed() {

        if (isSave) {
            toast("小部件已更新")
            //发送广播
            WidgetHelper.sentUpdateAlbumBroadcast()
            super.onBackPressed()
        } else {
            viewModel.saveTemplate()
        }
    }

}
