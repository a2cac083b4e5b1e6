/*
 * Provides a screen of debug buttons. Each button runs one small check: logging display metrics
 * and resizing a frame, decrypting cached bytes on a background coroutine, refreshing every
 * widget, logging a tip string as HTML, opening the help link, or starting the widget
 * configuration and media selection screens. initView wires all the click handlers and registers
 * widgetReceiver for the "add_widget" action. onDestroy unregisters that receiver, so the two
 * calls must stay paired over the activity's life.
 */
package com.fenverix.desktopnote.debugtest

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.SpannedString
import android.view.Gravity
import android.widget.Button
import app.clouddb.CloudDbQueryHelper
import app.helper.DisplayHelper
import app.helper.HtmlUtil
import app.helper.logInfo
import app.widget2.WidgetHelper
import app.backup.AesUtil
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.source.image.MediaSelectActivity
import com.fenverix.desktopnote.widget.apply.AppWidgetBroadcastReceiver
import com.fenverix.desktopnote.widget.config.WidgetConfigActivity
import kotlinx.android.synthetic.main.activity_debug.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebugActivity : BaseActivity() {

    companion object{
        var debugText = ""
    }
    private val widgetReceiver = AppWidgetBroadcastReceiver()
    private var cipherData: ByteArray? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_debug
    }

    override fun initView() {
        super.initView()
        // Embeds the integer value of Gravity.START after a fixed prefix and logs it under the
        // zql_test tag.
        val str = "16, 1 ${Gravity.START}"
        str.logInfo("zql_test")

        val intentFilter = IntentFilter()
        intentFilter.addAction("add_widget")
        // Paired with unregisterReceiver in onDestroy, which throws IllegalArgumentException for a
        // receiver that was never registered, so both calls must change together.
        registerReceiver(widgetReceiver,intentFilter)
        findViewById<Button>(R.id.btn_debug).setOnClickListener {
            showEditTips()
        }

        findViewById<Button>(R.id.btn_download).setOnClickListener {
            // Runs the decryption and logging on Dispatchers.IO, so the click handler returns at
            // once and the main thread is not blocked.
            GlobalScope.launch(Dispatchers.IO) {
                val helper = AesUtil()
                val password: String = "1234567890123456"
                // Decrypt the cached data and log the plain text, if any
                helper.decrypt(cipherData?.let{String(it)},password)?.let {
                    String(it).logInfo("decode->")
                }
            }
        }

        findViewById<Button>(R.id.btn_system_refresh).setOnClickListener {
            WidgetHelper.updateAllWidget(false)
        }

        findViewById<Button>(R.id.btn_test3).setOnClickListener {
            // Reads the metrics from the application's resources instead of the activity's, so the
            // logged values follow the app-level configuration.
            val dm = DwApplication.getInstance().resources.displayMetrics
            "density = ${dm.density}".logInfo("DebugActivity_log")
            "densityDpi = ${dm.densityDpi}".logInfo("DebugActivity_log")
            "scaledDensity = ${dm.scaledDensity}".logInfo("DebugActivity_log")
            "xdpi = ${dm.xdpi}  ydpi = ${dm.ydpi}".logInfo("DebugActivity_log")

            // Holds the frame's current laid-out height in pixels. It reads 0 if the view has not
            // been measured yet.
            val w = fl_btn_test3.height

            ("fl_btn_testH=$w 378dp=${ DisplayHelper.dpToPx(378f)}").logInfo("DebugActivity_log")

            // Pads top and bottom by 189dp each, 378dp together, which matches the value logged
            // just above. After the next layout the logged height can be compared with the padded
            // size.
            fl_btn_test3.setPadding(0, DisplayHelper.dpToPx(189f),0, DisplayHelper.dpToPx(189f))
        }

        findViewById<Button>(R.id.btn_add_widget).setOnClickListener {
            "6".logInfo("test_log")
        }

        findViewById<Button>(R.id.btn_free_test).setOnClickListener {
            parseRss()
        }

        findViewById<Button>(R.id.btn_help).setOnClickListener {
            openHelpUrl()
        }

        findViewById<Button>(R.id.btn_test4).setOnClickListener {
            openActivity(WidgetConfigActivity::class.java)
        }

        findViewById<Button>(R.id.btn_loadImage).setOnClickListener {
            Intent(this,MediaSelectActivity::class.java).apply {
                // Passes a selection limit of 5 under the extra key that the picker screen reads.
                putExtra("key_max_select_count",5)
                startActivity(this)
            }
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener {
        }


    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(widgetReceiver)
    }

    /**
     * Logs the HTML form of the bulleted tip text instead of showing it. The triple-quoted literal
     * keeps its line breaks, including the trailing one.
     */
    private fun showEditTips(){
        var tips = ""
        tips += """▪ 点击内容进行编辑
▪ 部分机型不能支持开启滚动
▪ 可前往[数据-小黑板]页面查看数据
"""
        HtmlUtil.toHtmlString(SpannedString(tips)).logInfo("zql_test")
    }

    private fun openHelpUrl(){
        val intent = Intent(Intent.ACTION_VIEW)
        // Takes the URL from the cached settings, so no query runs here. startActivity throws
        // ActivityNotFoundException if no app can handle VIEW for that Uri.
        intent.data = Uri.parse(CloudDbQueryHelper.getCachedSettings().getHelpUrl())
        startActivity(intent)
    }



    private fun parseRss(){
        GlobalScope.launch {
        }


    }


}
