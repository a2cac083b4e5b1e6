/*
 * Lets the user pick an album and sends back the path of a wallpaper button template saved for it.
 * The album picker fragment reports the chosen id to the view model. The view model stores the id
 * and saves the template. The saved path comes back through saveFlag, and the activity turns it
 * into a result Intent and closes.
 */
package com.fenverix.desktopnote.album.widget

import android.content.Intent
import android.widget.ImageView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.SelectAlbumFragment

class WallPaperApplyActivity : BaseActivity() {

    val viewModel: WallPaperApplyViewModel by lazy {
        getViewModel(WallPaperApplyViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_wall_paper_apply

    override fun initView() {
        super.initView()

        // The picker fragment is attached in code under its class name as tag, so the layout only
        // has to provide the container.
        SelectAlbumFragment(true, false, false).apply {

            // A null selection is passed on as an empty string, so selectAlbum always gets a
            // non-null id.
            setOnSelectListener { viewModel.selectAlbum(it ?: "") }
            supportFragmentManager.beginTransaction().run {

                add(R.id.fl_fragment_container, this@apply, SelectAlbumFragment::class.java.simpleName)

                commit()
            }
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

    }

    override fun onObserve() {
        super.onObserve()

        viewModel.saveFlag.observe(this) {
            val data = Intent().apply {
                putExtra("template_path", it)
                putExtra("key_need_delete", true)
                putExtra("key_size_type", 20041)
            }
            // The result is set before closing, so the caller gets RESULT_OK with the template
            // path when this activity finishes.
            setResult(RESULT_OK, data)

            onBackPressed()
        }

    }

}
