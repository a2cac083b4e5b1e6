/*
 * Lets the user pick an album image and returns it to the caller as a template. Selections from
 * SelectAlbumFragment go to WallPaperApplyViewModel.selectAlbum. The activity observes
 * selectedAlbum, and on each emitted value it finishes with RESULT_OK, carrying template_path and
 * a key_need_delete flag. The picked image therefore reaches the caller only by passing through
 * the view model.
 */
package com.fenverix.desktopnote.widget.apply

import android.content.Intent
import android.widget.ImageView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.album.SelectAlbumFragment
import com.fenverix.desktopnote.widget.apply.viewmodel.WallPaperApplyViewModel

class WallPaperApplyActivity : BaseActivity() {

    /**
     * Built on first access, which is either the observer setup or the fragment callback.
     */
    private val viewModel: WallPaperApplyViewModel by lazy {
        createViewModel(WallPaperApplyViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_wall_paper_apply

    override fun initViews() {
        super.initViews()

        val selectAlbumFragment = SelectAlbumFragment(false).apply {
            setOnSelect { imagePath ->
                viewModel.selectAlbum(imagePath)
            }
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.fl_fragment_container, selectAlbumFragment, SelectAlbumFragment::class.java.simpleName)
            .commit()

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { onBackPressed() }
    }

    override fun initObservers() {
        super.initObservers()

        // Observation follows this activity's lifecycle, and each value, null included, is passed
        // through unchanged.
        viewModel.selectedAlbum.observe(this) {
            finishWithTemplate(it)
        }
    }

    private fun finishWithTemplate(templatePath: String?) {
        Intent().apply {
            putExtra("template_path", templatePath)
            putExtra("key_need_delete", true)
            setResult(RESULT_OK, this)
            // The qualified this is needed because inside apply a plain this refers to the Intent.
            this@WallPaperApplyActivity.onBackPressed()
        }
    }
}
