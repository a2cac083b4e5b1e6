/*
 * Screen for editing an album widget's template. It loads the template named by the
 * "template_path" extra and shows an album picker fragment. Two bottom dialogs choose the album
 * type (2 or 1) and the size mode (1 or 2). Every choice goes into AlbumConfigViewModel, and the
 * two labels are refreshed from the view model's getters. When saveFlag emits, the emitted value
 * is returned as "template_path" with RESULT_OK and the screen closes.
 */
package com.fenverix.desktopnote.album.widget

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.view.BottomSelectDialog
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.SelectAlbumFragment
import com.fenverix.desktopnote.album.viewmodel.AlbumConfigViewModel

class AlbumApplyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_album_config
    }

    val viewModel by lazy { getViewModel(AlbumConfigViewModel::class.java) }

    override fun initView() {
        super.initView()

        // With no extra, an empty path is passed to loadTemplate.
        viewModel.loadTemplate(intent.getStringExtra("template_path")?: "")
        // The labels are refreshed whenever a template is posted, so they match the loaded
        // settings.
        viewModel.template.observe(this){
            updateAlbumTypeUI()
        }

        val albumFragment = SelectAlbumFragment(false, false, true)
        albumFragment.setOnSelectListener {
            // A null selection is ignored, so the view model keeps its previous album.
            if(it != null){
                viewModel.updateAlbumSelect(it)
            }
        }
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_fragment_container, albumFragment, SelectAlbumFragment::class.java.simpleName)
        }.commit()

        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            viewModel.saveTemplate()
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.btn_album_type).setOnClickListener {
            val selectList = listOf(
                SelectItem("自动轮播"){
                    viewModel.setAlbumType(2)
                    updateAlbumTypeUI()
                },
                SelectItem("堆叠"){
                    viewModel.setAlbumType(1)
                    updateAlbumTypeUI()
                }
            )
            BottomSelectDialog(selectList).show(supportFragmentManager, "select_album_type")
        }
        findViewById<FrameLayout>(R.id.btn_use_origin_size).setOnClickListener {
            val selectList = listOf(
                SelectItem("原始尺寸") {
                    viewModel.setAlbumSize(1)
                    updateAlbumTypeUI()
                },
                SelectItem("适配16:9"){
                    viewModel.setAlbumSize(2)
                    updateAlbumTypeUI()
                }
            )
            BottomSelectDialog(selectList).show(supportFragmentManager, "btn_use_origin_size")
        }
    }

    /**
     * Only type 2 gets the first label, and any other type shows the second. Likewise, only size 1
     * gets the original-size label, and any other size shows the 16:9 one.
     */
    fun updateAlbumTypeUI(){
        findViewById<TextView>(R.id.tv_album_type)
            .text = when(viewModel.getAlbumType()){
                2 -> "自动轮播"
                else -> "堆叠"
            }
        findViewById<TextView>(R.id.tv_use_origin_size).text = when(viewModel.getAlbumSize()){
            1 -> "原始尺寸"
            else -> "适配16:9"
        }
    }

    override fun onObserve() {
        super.onObserve()
        // The value emitted by saveFlag is sent back as the template path, together with fixed
        // extras for deletion and size type.
        viewModel.saveFlag.observe(this){
            val resultIntent = Intent().apply {
                putExtra("template_path", it)
                putExtra("key_need_delete", true)
                putExtra("key_size_type", 20044)
            }
            setResult(Activity.RESULT_OK, resultIntent)
            onBackPressed()
        }
    }
}
