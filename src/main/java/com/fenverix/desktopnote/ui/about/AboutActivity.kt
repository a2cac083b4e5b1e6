/*
 * Builds the app's about screen: it fills in the app name, version and a fixed description, then
 * routes taps to contact, agreement, update-log, donation and open-source actions. initField hands
 * the activity to the data-binding layout so the layout can reach onClick. onClick dispatches by
 * view id. Text dialogs are inflated on demand from one of two layouts, each holding a title and a
 * body TextView, while the donation dialog shows its layout as it is.
 */
package com.fenverix.desktopnote.ui.about

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.util.VersionUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityAboutBinding

/**
 * 关于界面
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    /**
     * Lazy, so the string is read only on first use, when the agreement text is built, and then
     * reused for every later interpolation.
     */
    private val myAppName: String by lazy {
        resources.getString(R.string.app_name)
    }

    override fun getLayoutId() = R.layout.activity_about

    override fun initField() {
        super.initField()
        // Exposes this activity as the layout's aboutActivity variable, so expressions in the
        // layout can call onClick on it.
        binding.aboutActivity = this
    }

    override fun initView() {
        super.initView()
        // Adjusts the status bar view through the base class helper; the meaning of the first
        // argument is not explained here.
        resetStatusBar(2, binding.statusBar)

        binding.aboutAppName.text = VersionUtil.getAppName()
        // The version name gets a literal prefix, so a version name of 1.0.1 displays as "version
        // 1.0.1".
        binding.aboutVersion.text = "version ${VersionUtil.getVersionName()}"
        binding.aboutAppAboutText.text = "桌面日历|便贴|计划|课表|倒数日|贴图|一言 请在桌面添加它的小部件"
    }

    /**
     * Any id not listed falls through to the empty else branch and is ignored.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.about_toolbar_left -> finish()
            R.id.about_feedback -> showFeedback()
            R.id.about_agreement -> showAgreement()
            R.id.about_update_log -> showUpdateLog()
            R.id.about_donate -> showPayWay()
            R.id.about_open_source_address -> openSourceAddress()
            else -> {
            }
        }
    }

    /**
     * 联系方式
     */
    private fun showFeedback() {
        // Contact details go into the plain text dialog layout.
        showMyDialog(
            "联系方式", "QQ群: 10000001\n" +
                    "E-mail: feedback@mail.example\n" +
                    "Github: https://git.example/developer\n" +
                    "\n"
        )
    }

    /**
     * 用户协议
     */
    private fun showAgreement() {
        // Each ${myAppName} reads the lazy property, so the first call here is what loads the
        // string resource.
        showMyDialog(
            "用户协议说明", "　　${myAppName}是一款提供用户记录便签、日程的应用。\n" +
                    "　　应用尊重并保护所有使用${myAppName}的用户的个人隐私权。您在${myAppName}写下的所有便签都保存在手机本地，非经过您亲自许可或根据相关法律、法规强制性规定，应用不会以以任何形式主动泄露给第三方。您同意上传至第三方的数据，因任何原因造成信息泄露、经济损失，${myAppName}将不会承担任何法律责任。备份时请务必确认选择您信任的第三方云盘上传数据。\n" +
                    "　　对于用户在此应用记录的内容不作任何保证：不保证便签等记录内容永久不会损坏、丢失。因任何原因导致您不能正常使用此应用，${myAppName}不承担任何法律责任。\n"
        )
    }

    private fun showUpdateLog() {
        val data = "-修复便贴编写时给文本加划线出错的bug\n" +
                "-优化了一下下App内滚动动画\n\n" +
                "v1.0.1：\n" +
                "* 日历便贴添加 [周次重复]\n" +
                "* 适配缺口屏\n" +
                "* 修复一些小bug。\n" +
                "\n" +
                "v1.0:  \n" +
                "${myAppName}第一个版本开发完成"

        // The history uses the dialog_about layout rather than dialog_text; otherwise it is filled
        // the same way as showMyDialog.
        showUpdateHistoryDialog(
            "更新日志",
            "v1.05\n" +
                    "请注意：此次更新小黑板内容会清空，请复制出来保存！！更新后原来小部件如失效重新添加即可(或重启一下手机再添加)\n" +
                    "具体更新：\n" +
                    "* 倒计时新增方形布局\n" +
                    "* 贴图新增点击事件\n" +
                    "* 新增一言小部件(bate)\n" +
                    "* 小黑板部件可添加多个\n" +
                    "* 修改便贴月份选择列表\n" +
                    "* 修改课表可编辑标题\n" +
                    "* 课表增加实验课(仅适配学校有效)\n" +
                    "* 修改便贴文本过长显示省略号\n" +
                    "* 修改仅显示四天仅作应用于小部件\n" +
                    "* 修复搜狗输入法输入异常bug\n" +
                    "* 修复贴图选择偶尔黑屏/白屏\n\n" +
                    "v1.04更新：\n" +
                    "* 修复便贴编辑界面异常\n" +
                    "* 修复贴图剪切圆角异常\n" +
                    "* 添加小部件：正数日\n" +
                    "\n" +
                    "v1.03\n" +
                    "* 添加贴图小部件，直接在桌面选择小部件添加即可\n" +
                    "* 添加设置：自定义小部件透明度\n" +
                    "* 添加设置：只显示四天日历\n" +
                    "* 日历便贴添加6种背景色\n" +
                    "* 写字板添加：[返回上一步]、[缩进]\n" +
                    "* 修改倒数日：可添加多个小部件\n" +
                    "* 修复部分反馈的bug\n" +
                    "\n" +
                    "v1.0.2\n" +
                    "-修改App名字为《桌面贴纸》\n" +
                    "-添加小部件：小黑板\n" +
                    "-添加小部件：课表(含周末)\n" +
                    "-添加小部件：倒数日\n" +
                    "-添加设置：可隐藏空白日历便贴\n" +
                    "-更换小部件预览图\n"
        )
    }

    /**
     * Sets no title, text or buttons, so everything the user sees comes from dialog_donate.
     */
    private fun showPayWay() {
        val dialog = AlertDialog.Builder(this)
        // Inflated with no parent and not attached, because the AlertDialog takes ownership of the
        // view through setView.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_donate, null, false)
        dialog.setView(dialogView)
        dialog.create().show()
    }

    private fun openSourceAddress() {
        // Uses the base class overload that takes an activity class instead of an Intent.
        startActivity(OpenSourceActivity::class.java)
    }

    /**
     * Needs dialog_about to contain dialog_text and dialog_text_title; if either id is missing,
     * findViewById yields null and setting text throws.
     */
    private fun showUpdateHistoryDialog(title: String, text: String) {
        val dialog = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_about, null, false)
        dialog.setView(dialogView)
        val dialogText = dialogView.findViewById<TextView>(R.id.dialog_text)
        val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_text_title)
        dialogTitle.text = title
        dialogText.text = text
        dialog.create().show()
    }
    /**
     * Same flow as showUpdateHistoryDialog, but it inflates dialog_text, so both layouts must
     * share the same two TextView ids.
     */
    private fun showMyDialog(title: String, text: String) {
        val dialog = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_text, null, false)
        dialog.setView(dialogView)
        val dialogText = dialogView.findViewById<TextView>(R.id.dialog_text)
        val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_text_title)
        dialogTitle.text = title
        dialogText.text = text
        dialog.create().show()
    }
}
