/*
 * Shows the image whose path arrives in the intent, lets the user pick a corner radius with a
 * slider, and returns a clipped copy as the activity result. initView passes the path and scale
 * flag to ClipImageVm, whose imagePathLiveData observer loads the picture into clipImageView
 * through Glide and notes whether it decoded as a GIF. Tapping use_image asks the view model to
 * save the clip. When savedPathLiveData emits, both saved paths go back to the caller and the
 * activity finishes.
 */
package com.fenverix.desktopnote.source.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import app.helper.logInfo
import app.helper.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R
import kotlinx.android.synthetic.main.activity_clip_image.*

class ClipImageActivity : BaseActivity() {

    // Null when the caller sent no path; initView treats null and empty differently.
    private val imagePath by lazy{ intent.getStringExtra("key_image_path") }

    private val autoScale by lazy{ intent.getBooleanExtra("key_auto_scale",false) }

    private val viewModel: ClipImageVm by lazy { createViewModel(ClipImageVm::class.java) }

    // Set by the Glide listener once the image decodes, so it stays false if the user saves before
    // loading completes or the load fails.
    private var isGif = false

    override fun getLayoutId(): Int {
        return R.layout.activity_clip_image
    }

    override fun initView() {
        super.initView()
        // Null shows a toast before leaving, while an empty string leaves without one.
        if (imagePath.isNullOrEmpty()) {
            if(imagePath == null){
                showToast("预览图片失败")
            }

            onBackPressed()
        }

        viewModel.autoScale = autoScale
        // The observer registered in observeData receives this value and starts the Glide load.
        viewModel.imagePathLiveData.value = imagePath


        corner_selector.setRange(0, 250, 0).setColors(
            getColor(R.color.transparent).toLong(),
            getColor(R.color.gray).toLong(),
            getColor(R.color.translucent_main2).toLong(),
            getColor(R.color.gray).toLong()
        )
            .setTitle("圆角")
            .refresh()

        // Maps the slider to a radius in two linear pieces that meet at 200. Below 200 the radius
        // is value/10, so 150 gives 15. From 200 up, each step counts five times, so 250 gives
        // (200 + 50*5)/10 = 45.
        corner_selector.setOnSlideListener { value ->
            if (value < 200)
                clipImageView.setRadius(value / 10f)
            else
                clipImageView.setRadius((200 + (value - 200) * 5) / 10f) // 超过 200f ，放大到  * 5 倍
        }

        bindClickListeners()
    }


    override fun observeData() {
        super.observeData()
        viewModel.run {
            // Fires after saveImage posts the new file path, and savedPath is assigned before that
            // post, so returnResult reads its final value.
            savedPathLiveData.observe(this@ClipImageActivity) { path ->
                returnResult(this@ClipImageActivity, path)
            }
            imagePathLiveData.observe(this@ClipImageActivity) { path ->
                onImagePathChanged(this@ClipImageActivity, path)
            }
        }
    }

    companion object {
        private fun onSelectImageClick(activity:ClipImageActivity,v:View){
            activity.goBack()
        }

        private fun onUseImageClick(activity:ClipImageActivity,v:View){
            activity.viewModel.saveImage(activity.clipImageView,activity.isGif)
        }

        private fun onToolbarLeftClick(activity:ClipImageActivity,v:View){
            activity.finish()
        }

        /**
         * run yields the Intent returned by the last putExtra. key_gif_album_id carries savedPath,
         * which stays empty unless the saved image decoded as a GIF.
         */
        private fun returnResult(activity:ClipImageActivity,path:String?){
            val intent = Intent().run {
                putExtra("key_image_path", path)
                putExtra("key_gif_album_id", activity.viewModel.savedPath)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        private fun onImagePathChanged(activity:ClipImageActivity,path:String?){
            // A missing intent path leaves the LiveData holding null, and then nothing loads.
            if(path == null) return;

            activity.loadImage(path)
        }

        private fun setGif(activity: ClipImageActivity,g:Boolean){
            activity.isGif = g
        }
    }

    @SuppressLint("CheckResult")
    private fun loadImage(path: String) {
        logInfo("image sourceUri: $path", "ClipImageActivityLog")

        Glide.with(this).apply{
            load(path).apply {
                listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Records GIF decoding for onUseImageClick; returning false lets Glide
                        // still place the drawable in clipImageView.
                        setGif(this@ClipImageActivity, resource is GifDrawable)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide, and isGif keeps its
                        // earlier value.
                        return false
                    }
                })
                placeholder(R.drawable.image_example).into(clipImageView)
            }
        }
    }

    private fun bindClickListeners(){
        tv_select_img.setOnClickListener{ onSelectImageClick(this,it) }
        use_image.setOnClickListener{ onUseImageClick(this,it) }
        clip_image_toolbar_left.setOnClickListener { onToolbarLeftClick(this,it) }
    }

    fun goBack() {
        onBackPressed()
    }

    override fun initStatusBar() {
        super.initStatusBar()
        setStatusBarStyle(1, null)
    }
}
