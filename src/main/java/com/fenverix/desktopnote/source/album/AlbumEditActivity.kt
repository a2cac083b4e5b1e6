/*
 * Loads the album's pictures through AlbumEditViewModel and shows them in a grid, with the album
 * name in an edit field. The view model holds the album, the ticked paths and the image list. The
 * name field's watcher, the add and remove buttons and the gallery result all go through the view
 * model, and imagesLiveData refreshes the name and the grid. The refresh broadcast is sent from
 * onStop.
 */
package com.fenverix.desktopnote.source.album

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.helper.FileUtil
import com.bumptech.glide.Glide
import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.MediaType
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.album.viewmodel.AlbumEditViewModel

/**
 * Edits the album named by key_album_id: its name, pictures added from the gallery, and the
 * pictures ticked in the grid removed. Every change is stored at once; album widgets are refreshed
 * when the screen is left.
 */
class AlbumEditActivity : BaseActivity() {

    private val viewModel by lazy { getViewModel(AlbumEditViewModel::class.java) }

    private val adapter = BaseAdapter<String>(R.layout.item_album_image)

    override fun getLayoutId() = R.layout.activity_album_edit

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_add).setOnClickListener {
            // ACTION_PICK on the media store's images returns the URI of one chosen picture to
            // onActivityResult.
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE)
        }
        findViewById<View>(R.id.btn_remove).setOnClickListener { viewModel.removeSelectedImages() }
        findViewById<EditText>(R.id.et_album_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every keystroke and renames and saves each time; before the album loads,
            // album is null and nothing is saved.
            override fun afterTextChanged(s: Editable?) {
                // Showing the loaded name is no rename.
                if (viewModel.album == null || s.toString() == viewModel.album?.name) return
                viewModel.renameAlbum(s.toString())
                viewModel.saveAlbum()
            }
        })
        adapter.setBindListener { list, view, position ->
            val path = list[position]
            Glide.with(this).load(path).error(R.drawable.ic_empty).into(view.findViewById<ImageView>(R.id.iv_image))
            val check = view.findViewById<View>(R.id.iv_check)
            // Rows are recycled, so the tick is set from the selection on every bind.
            check.setVisible(path in viewModel.selectedImages)
            view.setOnClickListener {
                // A tap ticks the picture for removal, a second tap unticks it.
                if (!viewModel.selectedImages.remove(path)) viewModel.selectedImages.add(path)
                // Only this row's tick is redrawn, and the list is not rebound.
                check.setVisible(path in viewModel.selectedImages)
            }
        }
        findViewById<RecyclerView>(R.id.rv_image).apply {
            layoutManager = CenterLayoutManager(this@AlbumEditActivity, 3)
            adapter = this@AlbumEditActivity.adapter
        }
    }

    override fun initData() {
        // A missing id is passed on as an empty string.
        viewModel.loadImagePath(intent.getStringExtra("key_album_id") ?: "")
    }

    override fun observeViewModel() {
        viewModel.imagesLiveData.observe(this) { images ->
            val name = viewModel.album?.name ?: ""
            findViewById<EditText>(R.id.et_album_name).apply {
                // Skipping an unchanged name leaves the text and the cursor alone. When setText
                // does run, it fires the watcher, which returns early because the text then equals
                // the album's name.
                if (text.toString() != name) setText(name)
            }
            adapter.replaceData(images)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request or a result without a URI changes nothing.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        val path = FileUtil.getPathFromUri(uri, MediaType.IMAGE)
        // An empty result from getPathFromUri adds no picture.
        if (path.isNotEmpty()) viewModel.addImages(listOf(path))
    }

    override fun onStop() {
        super.onStop()
        // onStop runs whenever the screen is no longer visible, so the broadcast may also go out
        // while a picture is being picked.
        viewModel.sentUpdateAlbumBroadcast()
    }

    companion object {
        private const val REQUEST_PICK_IMAGE = 1
    }
}
