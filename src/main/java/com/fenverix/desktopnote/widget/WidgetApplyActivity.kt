/*
 * Configuration screen for one widget id: it offers a grid of widget types and a list of saved
 * templates, and binds the choice to that widget. A type tap either applies a known template path,
 * saves a built-in template and applies the saved path, or opens a sub-activity whose returned
 * path is applied in onActivityResult. The template list applies the tapped item's path directly.
 * Every route ends in applyWidget, which records the binding, sends the update broadcast, returns
 * RESULT_OK with the widget id and closes the screen.
 */
package com.fenverix.desktopnote.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.libui.gone
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.adapter.BaseAdapter
import com.fenverix.common.util.ColorUtil
import com.fenverix.common.util.toast
import com.fenverix.common.view.CenterLayoutManager
import com.fenverix.common.view.ColorDrawable
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.album.widget.WallPaperApplyActivity
import com.fenverix.desktopnote.image.ClipImageActivity
import com.fenverix.desktopnote.lab.view.DwIcon
import com.fenverix.desktopnote.template.DwTemplateHelper
import com.fenverix.desktopnote.template.TemplateHelper
import com.fenverix.desktopnote.template.model.TemplateInfo
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.desktopnote.widget.apply.countday.CountDayApplyActivity
import com.fenverix.desktopnote.widget.viewmodel.WidgetViewModel
import com.fenverix.libmodel.repository.SettingRepository
import kotlinx.android.synthetic.main.activity_widget_apply.*

class WidgetApplyActivity : BaseActivity() {
    override fun getLayoutId()=R.layout.activity_widget_apply
    // Request codes tell onActivityResult which sub-activity returned the chosen template path.
    private val openClipImageCode = 1001
    private val openCountDayCode = 1002
    private val openAlbumCode = 1003
    private val dwListAdapter =
        BaseAdapter<DwIcon>(R.layout.item_widget_icon)
    private val templateListAdapter =
        BaseAdapter<TemplateInfo>(R.layout.item_template_list)
    private val viewModel: WidgetViewModel by lazy {
        getViewModel(WidgetViewModel::class.java)
    }

    // Holds -1 only until initView runs; a launch intent without the widget id extra leaves it 0.
    private var appWidgetId: Int = -1
    override fun initView() {
        super.initView()
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,0)?:0
        val aColor = resources.getColor(R.color.strong)
        val subColor = ColorUtil.setColorAlpha(aColor,118)
        dwListAdapter.setOnBindListener { list, itemView, position1 ->
            val iv_icon = itemView.findViewById<ImageView>(R.id.iv_icon)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val bg_icon = itemView.findViewById<FrameLayout>(R.id.bg_icon)
            val icon = list[position1]
            iv_icon.setImageResource(icon.iconId)
            iv_icon.setColorFilter(Color.parseColor(icon.color))
            bg_icon.background = ColorDrawable(ColorUtil.setColorAlpha(Color.parseColor(icon.color),20),500f)
            tv_name.text = icon.name
            tv_name.setTextColor(Color.BLACK)
            itemView.setOnClickListener {
                // Positions follow the list order built in onObserve. Index 7 exists only when the
                // class table entry was appended, and any other index falls back to the calendar
                // path.
                val path  = when(position1){
                    0->TemplateHelper.calendarPath
                    1->TemplateHelper.albumPath
                    2->"openClipImageActivity"
                    3->"openCountDayApplyActivity"
                    4->"applyNote"
                    5->"applyOneWord"
                    6->"openWallpaper"
                    7->TemplateHelper.classTablePath
                    else -> TemplateHelper.calendarPath
                }

                // The non-path strings above select actions; anything else reaching the else
                // branch is applied as a template path.
                when(path){
                    "openClipImageActivity"->openClipImageActivity()
                    "openCountDayApplyActivity"->{
                        val intent = Intent(this,CountDayApplyActivity::class.java)
                        // The widget id goes along so the count-day screen knows which widget it
                        // configures; its result returns under openCountDayCode.
                        intent.putExtra("app_widget_id", appWidgetId)
                        startActivityForResult(intent, openCountDayCode)
                    }
                    "openWallpaper"->{
                        startActivityForResult(Intent(this, WallPaperApplyActivity::class.java),openAlbumCode)
                    }
                    "applyNote"-> DwTemplateHelper.note.let { TemplateHelper.saveTemplate(it) }.run {
                        TemplateHelper.setNeedDeleteTemplate(appWidgetId)
                        applyWidget(this)
                    }
                    "applyOneWord"->DwTemplateHelper.oneWord.let{TemplateHelper.saveTemplate(it)}.run {
                        TemplateHelper.setNeedDeleteTemplate(appWidgetId)
                        applyWidget(this)
                    }
                    else -> applyWidget(path)
                }
            }
        }
        rv_dwList.adapter = dwListAdapter
        rv_dwList.layoutManager = CenterLayoutManager(this,4)
        templateListAdapter.setOnBindListener { list, itemView, position ->
            val iv_cover = itemView.findViewById<ImageView>(R.id.iv_cover)
            val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
            val tv_des = itemView.findViewById<TextView>(R.id.tv_des)
            val tv_is_use = itemView.findViewById<TextView>(R.id.tv_is_use)
            val iv_more = itemView.findViewById<ImageView>(R.id.iv_more)
            val item = list[position]
            iv_cover.background = ColorDrawable(ColorUtil.setColorAlpha(aColor,20),10f)
            // With no disk cache, a cover rewritten at the same location is loaded again instead
            // of being served stale.
            Glide.with(this@WidgetApplyActivity)
                .load(item.cover)
                .error(R.drawable.widget_example)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_cover)
            tv_name.text = item.name
            tv_des.text = TimeUtil.getDataByMs(item.updateTime,"yyyy.MM.dd HH:mm")
            // The number of widgets bound to this path picks the label: above zero shows it as in
            // use in the accent colour, otherwise unused in the faded colour.
            val count = TemplateHelper.getTemplateBindWidgetCount(item.path)
            if(count>0){
                tv_is_use.text = "使用中"
                tv_is_use.setTextColor(aColor)
            }else{
                tv_is_use.text = "未使用"
                tv_is_use.setTextColor(subColor)
            }
            itemView.setOnClickListener {
                // Reusing a saved template applies its path as is, without the
                // setNeedDeleteTemplate marking used for newly created templates.
                applyWidget(item.path)
            }
            iv_more.gone()
        }
        rv_templateList.adapter = templateListAdapter
        rv_templateList.layoutManager = LinearLayoutManager(this)
    }

    private fun openClipImageActivity(){
        startActivityForResult(ClipImageActivity::class.java,openClipImageCode)
    }
    fun applyWidget(jsonPath:String){
        // The binding is stored before the update broadcast goes out, so anything looking up this
        // widget's path during the refresh sees the new one.
        TemplateHelper.attachWidgetIdToTemplatePath(appWidgetId,jsonPath)
        WidgetHelper.sentUpdateBroadcast(jsonPath)
        val resultValue = Intent()
        // An app widget configuration activity must return RESULT_OK with EXTRA_APPWIDGET_ID, or
        // the host drops the widget it is placing.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        "调整为合适的尺寸才能看到效果哦".toast()
        finish()
    }

    override fun onObserve() {
        super.onObserve()
        // The order here fixes the positions that the click mapping in initView translates into
        // actions.
        val dwListData = mutableListOf(
            DwIcon(R.drawable.ic_calender,"日历","#25a9FF"),
            DwIcon(R.drawable.ic_album_2,"桌面相册","#25a9FF"),
            DwIcon(R.drawable.ic_album,"贴图","#25a9FF"),
            DwIcon(R.drawable.ic_count_day,"计数日","#25a9FF"),
            DwIcon(R.drawable.ic_note_board,"小黑板","#25a9FF"),
            DwIcon(R.drawable.ic_one_word,"一言","#25a9FF"),
            DwIcon(R.drawable.ic_update,"换壁纸","#25a9FF")
        )

        // The class table entry is appended last so it lands at index 7, matching the click
        // mapping.
        if(SettingRepository.showClassTable){
            dwListData.add(DwIcon(R.drawable.ic_class_table,"课程表","#25a9FF"))
        }

        dwListAdapter.replaceAll(dwListData)
        // Observing before the load call ensures the template list is filled when the view model
        // publishes its list.
        viewModel.templateInfoList.observe(this, Observer {
            templateListAdapter.replaceAll(it)
        })
        viewModel.loadBaseWidgetFile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three results are handled the same way. On cancel, or when the expected extra is
        // missing, nothing is applied and this screen stays open.
        if(requestCode == openClipImageCode && resultCode == RESULT_OK){
            data?.getStringExtra("key_image_template_path")?.let {path->
                    //jsonPath 为应用的地址
                    TemplateHelper.setNeedDeleteTemplate(appWidgetId)
                    applyWidget(path)
            }
        }else if(requestCode == openCountDayCode && resultCode == RESULT_OK){
            data?.getStringExtra("template_path")?.let {path->
                //jsonPath 为应用的地址
                TemplateHelper.setNeedDeleteTemplate(appWidgetId)
                applyWidget(path)
            }
        }else if(requestCode == openAlbumCode && resultCode == RESULT_OK){
            data?.getStringExtra("template_path")?.let {path->
                //jsonPath 为应用的地址
                TemplateHelper.setNeedDeleteTemplate(appWidgetId)
                applyWidget(path)
            }
        }
    }
}
