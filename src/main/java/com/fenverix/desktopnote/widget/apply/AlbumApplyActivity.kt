/*
 * Shows an album picker and hands the chosen album back to the caller as an activity result.
 * During initViews, SelectAlbumFragment is added into fl_fragment_container. Its cover callback
 * feeds returnAlbumResult, which sets RESULT_OK with the album id and image path and then closes
 * the screen.
 */
package com.fenverix.desktopnote.widget.apply

import android.content.Intent
import android.widget.ImageView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.album.SelectAlbumFragment

class AlbumApplyActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_album_config

    override fun initViews() {
        super.initViews()
        val selectAlbumFragment = SelectAlbumFragment(false).apply {
            setOnSelectWithCover { albumId, imagePath ->
                returnAlbumResult(albumId, imagePath)
            }
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.fl_fragment_container, selectAlbumFragment, SelectAlbumFragment::class.java.simpleName)
            .commit()

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
    }

    /**
     * The result is set before onBackPressed so the caller receives it when the activity closes.
     * The image path may be null.
     */
    private fun returnAlbumResult(albumId: String, imagePath: String?) {
        Intent().apply {
            putExtra("key_album_id", albumId)
            putExtra("key_image_path", imagePath)
            setResult(RESULT_OK, this)
            onBackPressed()
        }
    }
}
