/*
 * Shows a grid of images, app icons or video/GIF items, lets the user pick them, and returns the
 * picks as JSON in the result intent. Intent extras set the pick limit, the source and any preset
 * items. initViews binds rows and checkboxes, and loadData observes the view model's LiveData
 * before asking it to load. Checkbox changes go through toggleItem into the view model, which
 * refreshes the title and order labels. In single-pick mode a tap opens a clip screen, and
 * onActivityResult passes its output to finishWithMedia.
 */
package com.fenverix.desktopnote.source.image

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helper.DisplayHelper
import app.helper.GsonUtil
import app.helper.PermissionHelper
import app.helper.logInfo
import app.helper.showToast
import media.MediaInfo
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.example.libui.gone
import com.example.libui.setVisible
import com.example.libui.visible
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.video.VideoClipActivity
import datetime.DateUtils

class MediaSelectActivity: BaseActivity() {

    private val viewModel: MediaSelectViewModel by lazy {
        getViewModel(MediaSelectViewModel::class.java)
    }
    private val maxSelectCount by lazy {
        // -1 means no upper limit in toggleItem. A value of 1 is single-pick mode, which hides the
        // done button and checkboxes and opens the clip screen on tap. Values above 1 show a
        // numbered order on each pick.
        intent.getIntExtra("key_max_select_count", -1)
    }
    private val mediaSource by lazy {
        val sourceOrdinal = intent.getIntExtra("key_source_type", MediaSource.IMAGE.ordinal)
        // Turns the ordinal extra back into the enum, defaulting to IMAGE.
        MediaSource.values()[sourceOrdinal]
    }
    private val isAppIcon by lazy {
        mediaSource == MediaSource.APP_ICON
    }
    private val adapter by lazy {
        BaseAdapter<MediaInfo>(if (isAppIcon) R.layout.item_image_icon else R.layout.item_image)
    }
    private val mediaList by lazy {
        // Lazy, so the extra is parsed on first use in loadData or onActivityResult.
        parseMediaList(intent)
    }
    /**
     * Set by any child-screen result and never cleared; once true, onRestart stops reloading the
     * list.
     */
    private var hasReturnedResult = false

    override fun getLayoutId() = R.layout.activity_media_select

    override fun initViews() {
        super.initViews()

        // App-icon sources skip the storage permission. The permission callback below either loads
        // data on grant or leaves on denial.
        if (!isAppIcon && !PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        findViewById<ImageView>(R.id.btn_done).apply {
            // Only multi-pick gets a done button; single-pick finishes through the clip result.
            if (maxSelectCount != 1) {
                setOnClickListener {
                    finishWithMedia(viewModel.getSelectedList())
                }
            } else {
                gone()
            }
        }

        // Thumbnails are decoded as squares one-eighth of the screen width, e.g. 1080 px wide
        // gives 135 px.
        val imageWidth = DisplayHelper.getScreenWidth() / 8
        logInfo("imageWidth=$imageWidth", "MediaSelectActivity_LOG")
        adapter.setBindListener { dataList, itemView, position ->
            val mediaInfo = dataList[position]
            val imageView = itemView.findViewById<ImageView>(R.id.iv_image)
            val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox_image)
            val detailView = itemView.findViewById<View>(R.id.btn_detail)
            val selectIndexTextView = itemView.findViewById<TextView>(R.id.tv_select_index)
            // The thumbnail path is preferred, and the full path is used when it is empty.
            val animation = mediaInfo.thumbnailPath
            Glide.with(this)
                .load(
                    if (animation.isEmpty())
                        mediaInfo.path
                    else
                        animation
                )
                .override(imageWidth, imageWidth)
                .placeholder(R.mipmap.about)
                .into(imageView)

            // In multi-pick, flipping the checkbox fires its change listener below. In single-pick
            // the row position becomes the request code, so onActivityResult can find the row
            // again.
            imageView.setOnClickListener {
                if (maxSelectCount != 1){
                    checkBox.isChecked = !checkBox.isChecked
                }else{
                    launchClip(mediaInfo.uri, position)
                }
            }
            // The detail button toggles selection only for app icons; for every other source it
            // opens the clip screen in either mode.
            detailView.setOnClickListener {
                if (isAppIcon){
                    checkBox.isChecked = !checkBox.isChecked
                }else{
                    launchClip(mediaInfo.uri, position)
                }
            }

            // Only multi-pick shows a checkbox; the old listener is cleared and the new one set
            // after isChecked so binding a recycled row doesn't run the previous item's listener.
            if (maxSelectCount != 1){
                val mediaSelected: Boolean = viewModel.isSelected(mediaInfo)
                bindSelectIndex(selectIndexTextView, mediaSelected, mediaInfo)

                // Numbered style only when the limit is above 1; the plain style covers other
                // limits such as -1.
                checkBox.setBackgroundResource(
                    if (maxSelectCount > 1) {
                        R.drawable.style_check_box_index
                    } else {
                        R.drawable.style_check_box
                    }
                )
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = mediaSelected
                // If the view model already matches the new state, only the label is rebound.
                // Otherwise toggleItem decides, and a refusal flips the box back. That flip
                // re-enters this listener, but by then the states match, so it only rebinds. For
                // example, with a limit of 3 and 3 picked, checking a fourth is refused and the
                // box returns to unchecked with its label hidden.
                checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (viewModel.isSelected(mediaInfo) != isChecked){
                        if (!toggleItem(isChecked, mediaInfo)){
                            buttonView.isChecked = !isChecked
                            bindSelectIndex(selectIndexTextView, !isChecked, mediaInfo)
                        }else{
                            bindSelectIndex(selectIndexTextView, isChecked, mediaInfo)
                        }
                    }else{
                        bindSelectIndex(selectIndexTextView, isChecked, mediaInfo)
                    }
                }
            }else{
                checkBox.gone()
                selectIndexTextView.gone()
            }
            if (isAppIcon){
                itemView.findViewById<TextView>(R.id.tv_image_name).text=mediaInfo.name
            }

            // Safe call because a row layout may lack this view. A positive duration is shown as
            // mm:ss, a path ending exactly in ".gif" is labelled Gif, and anything else hides the
            // label.
            itemView.findViewById<TextView>(R.id.tv_duration)?.apply {
                when {
                    mediaInfo.duration > 0 -> {
                        visible()
                        text = DateUtils.format2(mediaInfo.duration, "mm:ss")
                    }
                    mediaInfo.path.endsWith(".gif") -> {
                        visible()
                        text = "Gif"
                    }
                    else -> gone()
                }
            }

        }

        findViewById<RecyclerView>(R.id.rv_image).run {
            val layoutManager = CenterLayoutManager(this@MediaSelectActivity, 4)
            layoutManager.orientation=RecyclerView.VERTICAL
            setLayoutManager(layoutManager)
            setAdapter(this@MediaSelectActivity.adapter)
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Refuses with a toast when fewer than maxSelectCount items are given, so -1 never refuses,
     * while a limit of 3 with 2 picks does. Start and end times are put as nullable Longs, and
     * setResult runs before onBackPressed closes the screen.
     */
    private fun finishWithMedia(mediaList: List<MediaInfo>, startTIme: Long? = null, endTime: Long? = null) {
        if (mediaList.size < maxSelectCount) {
            showToast("需要选择$maxSelectCount" + if (isAppIcon) "个应用" else "张图片")
            return
        }
        val result = GsonUtil.toJson(mediaList)
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("key_media_list", result)
            putExtra("key_start_time", startTIme)
            putExtra("key_end_time", endTime)
        })
        onBackPressed()
    }

    /**
     * requestCode is the row position, or 1712 for the preset item. Every source except VIDEO_GIF
     * uses the image clip screen.
     */
    private fun launchClip(path: String, requestCode: Int) {
        val intent: Intent = if (mediaSource!= MediaSource.VIDEO_GIF){
            Intent(this, ClipImageActivity::class.java).apply {
                putExtra("key_image_path", path)
            }
        }else{
            Intent(this, VideoClipActivity::class.java).apply {
                putExtra("key_video_path", path)
                putExtra("key_src_is_video", true)
                putExtra("key_is_save_video", isSaveVideo)
            }
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * Returns whether the view model's selection actually changed, which the checkbox listener
     * uses to revert refused changes. Selecting is allowed when there is no limit or the count is
     * below it. Deselecting needs at least one existing pick.
     */
    private fun toggleItem(isChecked: Boolean, mediaInfo: MediaInfo): Boolean {
        val selectedCount = viewModel.getSelectedCount()
        if (isChecked) {
            return if (maxSelectCount == -1 || selectedCount < maxSelectCount) {
                viewModel.select(mediaInfo)
                updateTitle()
                true
            } else {
                showToast("最多只能选择" + maxSelectCount + "项")
                false
            }
        } else if (selectedCount > 0) {
            viewModel.deselect(mediaInfo)
            updateTitle()
            // In numbered mode each remaining selected position is redrawn so its label is rebound
            // from getSelectedOrder.
            if (maxSelectCount > 1) {
                viewModel.getSelectedIndices().forEach {
                    adapter.notifyItemChanged(it)
                }
            }
            return true
        }
        return false
    }


    private fun bindSelectIndex(
        selectIndexTextView: TextView,
        isChecked: Boolean,
        mediaInfo: MediaInfo,
    ) {
        // Labels exist only in numbered mode; the text is set even when hidden.
        if (maxSelectCount > 1) {
            selectIndexTextView.text = viewModel.getSelectedOrder(mediaInfo).toString()
            selectIndexTextView.setVisible(isChecked)
        } else {
            selectIndexTextView.gone()
        }
    }

    private fun updateTitle() {
        val selectCount = viewModel.getSelectedCount()
        val titleView = findViewById<TextView>(R.id.tv_title)
        // With a limit of -1 only the count is shown, a limit of 1 gets a fixed title, and other
        // limits show count over limit, e.g. 2/5.
        titleView.text = if (maxSelectCount != -1) when (maxSelectCount) {
            1 -> "选择图片"
            else -> "已选择" + selectCount + "/" + maxSelectCount + "项"
        } else {
            "已选择" + selectCount + "项"
        }
    }



    override fun loadData() {
        super.loadData()

        // A single-pick call with a preset item goes straight to clipping the first item, under
        // request code 1712.
        val uri = mediaList.firstOrNull()?.uri
        // 单选且已传入媒体时，直接进入裁剪
        if(maxSelectCount==1 && !uri.isNullOrEmpty()){
            launchClip(uri, 1712)
        }

        // Each emission hides the progress bar and replaces the whole adapter data set.
        viewModel.mediaLiveData.observe(this){
            findViewById<ProgressBar>(R.id.progress_bar_media).gone()
            adapter.replaceData(it)
        }
        viewModel.loadImages(mediaList, mediaSource)
        updateTitle()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Marks that a child screen answered, so the following onRestart keeps the current list
        // and selections.
        hasReturnedResult = true
        data?.getStringExtra("key_image_path")?.let {
            // Request 1712 is only launched when the first preset uri is non-empty. The clipped
            // path is paired with that uri and returned directly.
            if (maxSelectCount == 1 && requestCode == 1712) {
                val id = mediaList.firstOrNull()?.uri
                val gifAlbum = data.getStringExtra("key_gif_album_id")?:""
                finishWithMedia(listOf(MediaInfo("", it, id!!, gifAlbum = gifAlbum)))
            }else{
                // Any other request code is a row position, and the view model records the new
                // path for that row. Single-pick returns the updated item, while multi-pick just
                // redraws the row.
                val mediaInfo = viewModel.updateMediaPath(requestCode, it)
                if (maxSelectCount==1 && mediaInfo != null){
                    finishWithMedia(listOf(mediaInfo))
                }else{
                    adapter.notifyItemChanged(requestCode)
                }
            }
        }
        // Output from the video clip screen returns at once with its start and end times, which
        // default to -1 when absent.
        data?.getStringExtra("key_music_path")?.let{
            val gifAlbum = data.getStringExtra("key_output_gif_album_id")?:""
            finishWithMedia(listOf(MediaInfo("", it, "", gifAlbum = gifAlbum)),
                data.getLongExtra("key_start_time", -1L),
                data.getLongExtra("key_end_time", -1L))
        }
    }

    /**
     * Whatever was requested, only the storage permission is rechecked here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showToast("没有权限，无法选择图片。")
            onBackPressed()
        }else{
            loadData()
        }
    }

    private val isSaveVideo by lazy {
        intent.getBooleanExtra("key_is_save_video", false)
    }
    companion object{

        /**
         * Subclassing keeps the generic List<MediaInfo> type for Gson at runtime.
         */
        private class MediaListTypeToken : TypeToken<List<MediaInfo>>()

        /**
         * A missing, empty or malformed extra yields an empty list instead of an exception.
         */
        fun parseMediaList(intent: Intent?): List<MediaInfo> {
            return try {
                val mediaListString = intent?.getStringExtra("key_media_list")
                logInfo(mediaListString.toString(), "MediaSelectActivity_LOG")

                if (mediaListString.isNullOrEmpty()) {
                    return emptyList()
                }
                GsonUtil.getGson().fromJson(mediaListString, MediaListTypeToken().type)
            } catch (e: Throwable) {
                emptyList()
            }
        }
    }

    /**
     * Coming back without any child result reloads from the source with no preset list.
     */
    override fun onRestart() {
        super.onRestart()
        if(!hasReturnedResult){
            viewModel.loadImages(null, mediaSource)
        }
    }
}
