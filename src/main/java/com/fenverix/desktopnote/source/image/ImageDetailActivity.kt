/*
 * Displays the image at the intent's key_image_path in iv_image through Glide, or shows a toast
 * and loads nothing when the path is null or empty.
 */
package com.fenverix.desktopnote.source.image

import app.helper.showToast
import com.bumptech.glide.Glide
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import kotlinx.android.synthetic.main.activity_image_detail.*

class ImageDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_image_detail
    }

    override fun initView() {
        super.initView()
        val imagePath = intent.getStringExtra("key_image_path")
        if (imagePath.isNullOrEmpty()) {
            showToast("无法加载图片")
        } else {
            // The about mipmap shows until Glide finishes loading.
            Glide.with(this).load(imagePath)
                .placeholder(R.mipmap.about)
                .into(iv_image)
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        setStatusBarStyle(1)
    }

    companion object

}
