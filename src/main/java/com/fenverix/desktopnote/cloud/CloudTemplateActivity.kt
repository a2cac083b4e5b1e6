/*
 * Shows cloud templates in a list and lets the user download one after confirming. initView builds
 * a non-cancellable progress dialog and binds each row's cover, name, author and download state.
 * Tapping a row opens a confirmation dialog, then starts viewModel.downloadFile and shows the
 * progress dialog. onObserve registers observers for progress, tips and the template list, and
 * only then asks the view model to load from the cloud. The progress dialog closes only when
 * progressValue reports 100.
 */
package com.fenverix.desktopnote.cloud

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.libui.gone
import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.me.cloud.CloudTemplateViewModel
import com.fenverix.libmodel.bmob.State
import com.fenverix.libmodel.bmob.TemplateCloudInfo

class CloudTemplateActivity : BaseActivity() {

    internal val viewModel by lazy { getViewModel(CloudTemplateViewModel::class.java) }

    private val adapter by lazy { BaseAdapter<TemplateCloudInfo>(R.layout.item_template_list) }

    /**
     * Assigned in initLoadDialog; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var progressDialog: Dialog

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_template
    }

    override fun initView() {
        super.initView()
        // colorAlpha, built from this alpha, is used only for the "downloaded" label.
        var alpha = 118
        val mainColor = resources.getColor(R.color.strong)
        val colorAlpha = ColorUtil.setColorAlpha(mainColor, alpha)
        // Must run before any row click or progress update can reach progressDialog.
        initLoadDialog()

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        adapter.setOnBindListener { list, itemView, index ->
            val coverImage = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            val tvDescribe = itemView.findViewById<TextView>(R.id.tv_des)
            val tvIsUse = itemView.findViewById<TextView>(R.id.tv_is_use)
            val ivMore = itemView.findViewById<View>(R.id.iv_more)
            // The more icon is hidden on every row, so rows offer no extra menu here.
            gone(ivMore)
            val templateCloudInfo = list[index]
            coverImage.background = ColorDrawable(ColorUtil.setColorAlpha(mainColor, 20), 10f)
            // If the cover URL fails to load, Glide shows widget_example instead.
            Glide.with(this).load(templateCloudInfo.templateCloud.cover).error(R.drawable.widget_example).into(coverImage)
            tvName.text = templateCloudInfo.templateCloud.name
            tvDescribe.text = "作者: ${templateCloudInfo.templateCloud.author}"
            when (templateCloudInfo.downloadState) {
                State.INIT -> {
                    tvIsUse.text = "未下载"
                    tvIsUse.setTextColor(mainColor)
                }
                State.FAIL -> {
                    tvIsUse.text = "下载失败"
                    tvIsUse.setTextColor(Color.parseColor("#FA1261"))
                }
                State.SUCCESS -> {
                    tvIsUse.text = "下载成功"
                    tvIsUse.setTextColor(colorAlpha)
                }
            }

            itemView.setOnClickListener {
                // Any state other than INIT or FAIL, such as SUCCESS, gets the warning that a
                // local copy will be overwritten.
                val textShow = if (templateCloudInfo.downloadState != State.INIT &&
                    templateCloudInfo.downloadState != State.FAIL) {
                        "本地已经存在该模版，确认下载将会耗费少量流量，并且会覆盖本地模版！！"
                    }else{
                        "确认下载将会耗费少量流量"
                    }
                val textConfirmDialog = TextConfirmDialog("确认下载",textShow, {
                    // The row's position index is passed along with the template's account, pas,
                    // url and templateId.
                    viewModel.downloadFile(templateCloudInfo.templateCloud.account,
                        templateCloudInfo.templateCloud.pas,
                        templateCloudInfo.templateCloud.url,
                        templateCloudInfo.templateCloud.templateId,
                        index)
                    // Shown once the download has been requested, and it stays up until progress
                    // reaches 100.
                    progressDialog.show()
                })
                textConfirmDialog.show(supportFragmentManager,"download_tips")
            }
        }

        findViewById<RecyclerView>(R.id.rv_templateCloudList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_templateCloudList).adapter = adapter
    }

    override fun onObserve() {
        super.onObserve()

        viewModel.progressValue.observe(this) {
            // Only exactly 100 closes the dialog, so values such as 40 or 99 leave it on screen.
            if (it == 100) {
                progressDialog.dismiss()
            }
        }

        viewModel.tips.observe(this){
            toast(it)
        }

        viewModel.templateInfoList.observe(this) {
            // Any list emission, even null or empty, ends the loading state.
            setVisible(findViewById<ProgressBar>(R.id.progress_bar_cloud),false)
            setVisible(findViewById<TextView>(R.id.tv_empty),it == null || it.isEmpty())
            adapter.replaceAll(it)
        }

        // Called after every observer is registered, so the first results already reach them.
        viewModel.loadTemplateInfoFromCloud()

    }

    private fun initLoadDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        builder.setView(inflater.inflate(R.layout.dialog_progressbar,null,false))
        progressDialog = builder.create()
        // With both flags false, neither the back key nor an outside touch closes the dialog. Only
        // the progress observer dismisses it.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
    }
}
