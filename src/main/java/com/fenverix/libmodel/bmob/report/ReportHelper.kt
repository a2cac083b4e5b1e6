/*
 * Sends usage events and error reports to Bmob outside debug builds. Each public method maps to a
 * fixed key and goes through report, or through reportError for errors. Both start the save in
 * GlobalScope, so callers return at once and never see the outcome.
 */
package com.fenverix.libmodel.bmob.report

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.LogUtil
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.util.VersionUtil
import com.fenverix.common.util.logE
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ReportHelper {

    fun reportEnterApp() {
        // The flag defaults to true and is cleared before sending. The first call on a fresh
        // install reports 1 and every later call reports 2, even if that first send was skipped or
        // failed.
        val isNew = PrefUtil.getBoolean("is_new_install_100600", true)
        if (isNew) {
            PrefUtil.putBoolean("is_new_install_100600", false)
        }
        report("enter_app", if (isNew) 1 else 2)
    }

    fun reportEditPage(value: Int) {
        report("edit_page", value)
    }

    fun reportBackup(value: Int) {
        report("backup", value)
    }

    fun reportSupport() {
        report("support", 1)
    }

    fun reportColor() {
        report("color", 1)
    }

    fun reportUseClock() {
        report("use_clock", 1)
    }

    fun reportError(key: String, message: String) {
        // Debug builds only log the message locally. Release builds set extra to the brand and
        // system version joined by a hyphen, and drop anything thrown while starting the save.
        if (LogUtil.isDebug()) {
            message.logE(key)
        } else {
            GlobalScope.launch {
                try {
                    val extra = "${SystemInfoHelper.getDeviceBrand()}-${SystemInfoHelper.getSystemVersion()}"
                    ErrorReporter(key, message, VersionUtil.getVersionCode(), extra).save(object : SaveListener<String>() {
                        override fun done(id: String?, e: BmobException?) {
                            e?.message.toString().logE("上报失败")
                        }
                    })
                } catch (e: Exception) {
                    // failures while reporting errors are ignored
                }
            }
        }
    }

    private fun report(key: String, value: Int) {
        if (LogUtil.isDebug()) {
            return
        }
        GlobalScope.launch {
            try {
                Report(key, value, VersionUtil.getVersionCode()).save(object : SaveListener<String>() {
                    override fun done(id: String?, e: BmobException?) {

                    }
                })
            } catch (e: Exception) {
                // Only exceptions thrown while starting the save reach here. They are logged under
                // a tag built from the key, such as backup_report_fail.
                e.message.toString().logE("${key}_report_fail")
            }
        }
    }
}
