/*
 * Settings screen for the widget image scale type and note alpha, where each choice is written to
 * SettingRepository as soon as it is made and isEdit records that something changed. Leaving by
 * either the back or the save button goes through onBackPressed, which sends one update broadcast
 * to all widgets only when isEdit is set, so a visit with no changes leaves the widgets alone.
 */
package com.fenverix.desktopnote.oneword

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.util.toast
import com.fenverix.common.view.BottomSelectDialog
import com.fenverix.common.view.PullSelectorView
import app.ui.SelectItem
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.repository.SettingRepository

class OneWordConfigActivity: BaseActivity(){

    /**
     * Set by every scale or alpha change and read only in onBackPressed.
     */
    private var isEdit: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_one_word_config
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.btn_save).setOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.btn_image_scale_type).setOnClickListener {
            val items = listOf(
                SelectItem("适配长边"){
                    isEdit = true
                    SettingRepository.setImageScaleType(4)
                    findViewById<TextView>(R.id.tv_image_scale_type).text = "适配长边"
                },
                SelectItem("充满组件"){
                    isEdit = true
                    SettingRepository.setImageScaleType(3)
                    findViewById<TextView>(R.id.tv_image_scale_type).text = "充满组件"
                },
                SelectItem("适配组件左上角"){
                    isEdit = true
                    SettingRepository.setImageScaleType(1)
                    findViewById<TextView>(R.id.tv_image_scale_type).text = "适配组件左上角"
                }
            )
            BottomSelectDialog(items).show(supportFragmentManager, "btn_image_scale_type")
        }

        val noteAlpha = SettingRepository.getNoteAlpha()
        findViewById<TextView>(R.id.tv_alpha).text = noteAlpha.toString()
        // The slider spans 0 to 255 and starts at the stored alpha, so a stored 128 shows 128 in
        // tv_alpha before any drag.
        findViewById<PullSelectorView>(R.id.selector_alpha).create(0, 255, noteAlpha , showBg = false, showNum = false).setColor(
            getColor(R.color.light_strong), getColor(R.color.strong_10p), getColor(R.color.strong), getColor(R.color.while_50p)
        ).refresh()
        findViewById<PullSelectorView>(R.id.selector_alpha).setOnChangeListener {
            isEdit = true
            findViewById<TextView>(R.id.tv_alpha).text = it.toString()
            SettingRepository.setNoteAlpha(it)
        }
    }

    override fun onBackPressed() {
        if(isEdit){
            toast("所有小部件已更新")
            WidgetHelper.sentUpdateAllWidgetBroadcast()
        }
        super.onBackPressed()
    }
}
