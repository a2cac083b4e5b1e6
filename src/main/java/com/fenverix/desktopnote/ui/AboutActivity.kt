/*
 * An about screen that shows the app label and version and opens text dialogs for contact details,
 * the user agreement and the update log. The data-binding layout is given this activity, and
 * onClick dispatches the tapped view id to a handler. Every text dialog goes through showMyDialog.
 * The app name in those texts comes from a lazily read string resource.
 */
package com.fenverix.desktopnote.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.base.BaseActivity
import com.fenverix.desktopnote.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity() {
  private lateinit var binding: ActivityAboutBinding
  /**
   * Read on first use, which happens only when a dialog text is built after onCreate has run.
   */
  private val myAppName: String by lazy { resources.getString(R.string.app_name)}
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.activity_about)
    // Exposes this activity to the layout's binding expressions; it must follow setContentView,
    // which creates the binding.
    binding.aboutActivity = this
    resetStatusBar(2, binding.statusBar)
    binding.aboutAppName.text = getAppName()
    // A null version name is rendered by the template as "version null".
    binding.aboutVersion.text = "version ${getVersionName()}"
  }

  /**
   * Ids not listed in the when block are ignored.
   */
  fun onClick(view: View){
    when(view.id){
      R.id.about_toolbar_left -> finish()
      R.id.about_feedback -> showFeedback()
      R.id.about_open_source_address -> openSourceAddress()
      R.id.about_update_log -> showUpdateLog()
      R.id.about_agreement -> showAgreement()
    }

  }

  private fun  showFeedback(){
    showMyDialog("联系方式",
      "QQ群: 123456789\nE-mail: feedback@mail.example\nGithub: https://code.example/devuser\n\n")
  }

  private fun showAgreement() {
    showMyDialog("用户协议说明",
      "　　${myAppName}是一款提供用户记录便签、日程的应用。\n" +
      "　　应用尊重并保护所有使用${myAppName}的用户的个人隐私权。您在${myAppName}写下的所有便签都保存在手机本地，非经过您亲自许可或根据相关法律、法规强制性规定，应用不会以以任何形式主动泄露给第三方。您同意上传至第三方的数据，因任何原因造成信息泄露、经济损失，${myAppName}将不会承担任何法律责任。备份时请务必确认选择您信任的第三方云盘上传数据。\n" +
      "　　对于用户在此应用记录的内容不作任何保证：不保证便签等记录内容永久不会损坏、丢失。因任何原因导致您不能正常使用此应用，${myAppName}不承担任何法律责任。\n")
  }

  private fun showUpdateLog() {
    showMyDialog("更新日志",
      "v1.0.1：\n* 添加 [周次重复]\n* 适配缺口屏\n* 修复一些小bug。\n\nv1.0:  \n${myAppName}第一个版本开发完成"
    )
  }


  private fun openSourceAddress(){
    startActivity(OpenSourceActivity::class.java)
  }

    private fun showMyDialog(title: String, text: String){
      val builder = AlertDialog.Builder(this)
      // Inflated with no parent and without attaching, because the dialog hosts the view. Each
      // call builds and shows a new dialog.
      val view = LayoutInflater.from(this).inflate(R.layout.dialog_text, null, false)
      builder.setView(view)
      val textView = view.findViewById<TextView>(R.id.dialog_text)
      val titleTextView = view.findViewById<TextView>(R.id.dialog_text_title)
      titleTextView.text = title
      textView.text = text

      builder.create().show()
    }



  fun getAppName(): String? {
    try {
      val packageManager = packageManager
      val packageInfo = packageManager.getPackageInfo(packageName, 0)
      // labelRes is 0 when the manifest label is a literal rather than a resource. In that case
      // getString throws, and the catch below turns that into null.
      val labelRes = packageInfo.applicationInfo.labelRes
      return resources.getString(labelRes)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }

  fun getVersionName(): String? {
    return try {
      val packageManager = packageManager
      val packageInfo = packageManager.getPackageInfo(packageName, 0)
      packageInfo.versionName
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  fun getVersionCode(): Int {
    return try {
      val packageManager = packageManager
      val packageInfo = packageManager.getPackageInfo(packageName, 0)
      // Falls back to 0 if the package info cannot be read.
      packageInfo.versionCode
    } catch (e: Exception) {
      e.printStackTrace()
      0
    }
  }


}
