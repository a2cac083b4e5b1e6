/*
 * A centred dialog that sends user feedback text through ReportHelper, at most once per hour. The
 * last send time is stored in PrefUtil as a string of milliseconds. Both buttons dismiss the
 * dialog, and confirm does so even when the send was rejected.
 */
package com.fenverix.desktopnote.main.view

import android.view.Gravity
import android.view.View

import app.clouddb.ReportHelper
import app.helper.IntentLogger
import app.helper.showToast

import com.fenverix.common.dialog.BaseDialogFragment
import com.fenverix.desktopnote.R

import kotlinx.android.synthetic.main.dialog_feedback.*

import com.fenverix.common.pref.PrefUtil

class FeedbackDialog : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_feedback

    override fun initViews() {
        super.initViews()
        btn_confirm.setOnClickListener(::onConfirmClick)
        btn_cancel.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(v: View) {
        submitFeedback()
        dismiss()
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun submitFeedback() {
        //检查时间
        val lastSendTime = (PrefUtil.getString("feedback_time", "0") ?: "0").toLong()
        val currentTime = System.currentTimeMillis()
        // 3600000 ms is one hour, so a send at 10:00 blocks one at 10:30; the limit is skipped
        // when IntentLogger logging is on.
        if (currentTime - lastSendTime < 3600000 && !IntentLogger.isLogEnabled()) {
            showToast("一个小时内只能发送一次反馈")
            return
        }
        val content = et_content.text.toString()
        if (content.isEmpty()) {
            showToast("反馈内容为空")
            return
        }

        // The time is stored before reporting, so a failed report still starts the hour.
        PrefUtil.putString("feedback_time", System.currentTimeMillis().toString())
        ReportHelper.reportFeedback(content)
        showToast("发送成功")
    }


    override fun getGravity() = Gravity.CENTER
}
