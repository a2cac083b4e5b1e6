/*
 * Start-up screen that controls entry to NoteActivity. initData checks whether the agreement was
 * accepted and shows a non-cancelable dialog if it was not; checkDb then runs any pending
 * first-use initialization through MainVm. When the timetable database initialization starts,
 * navigation waits for MainVm.initDbState: true opens NoteActivity and closes this screen, while
 * false only shows a failure toast. Otherwise checkDb opens NoteActivity directly.
 */
package com.fenverix.desktopnote.ui

import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.util.logD
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityMainBinding
import com.fenverix.desktopnote.model.repository.SettingRepository
import com.fenverix.desktopnote.ui.note.NoteActivity

class MainActivity : BaseActivity<ActivityMainBinding>() {

    private lateinit var vm: MainVm

    override fun initWindow() {
        super.initWindow()
        resetStatusBar(2, null)
    }

    override fun initField() {
        super.initField()
        // checkDb and the initDbState observer both use vm, so it must be assigned before either
        // of them runs.
        vm = ViewModelProvider(this).get(MainVm::class.java)
    }

    override fun onObserve() {
        super.onObserve()
        // This is the only exit to NoteActivity once checkDb has started initTimeTableDb; on false
        // the user stays on this screen.
        vm.initDbState.observe(this, Observer {
            if (it){
                toast("初始化成功")
                startActivity(NoteActivity::class.java)
                finish()
            }else{
                toast("初始化失败")
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        super.initData()
        checkAgreement()
    }

    /**
     * 检查协议框
     */
    private fun checkAgreement(){
        if (!SettingRepository.getAgree()){
            showAgreementDialog()
        }else{
            checkDb()
        }
    }

    /**
     * 检查有没有初始化数据
     */
    private fun checkDb(){
        "检查有没有初始化数据库".logD()
        // initApp runs only while its flag is still true and does not navigate; control falls
        // through to the timetable check below.
        if (SettingRepository.getFirst_1_0()){
            vm.initApp()
            SettingRepository.setFirst_1_0(false)
        }
        // On this branch navigation is left to the initDbState observer; otherwise the activity
        // moves on at once.
        if (SettingRepository.getFirst_1_0_1()){
            "检查有没有初始化课表数据库".logD()
            vm.initTimeTableDb()
            SettingRepository.setFirst_1_0_1(false)
        }else{
            startActivity(NoteActivity::class.java)
            finish()
        }
    }

    /**
     * 显示协议框
     */
    private fun showAgreementDialog(){
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_text_confim, null, false)
        builder.setView(view)
        val dialog = builder.create()

        val title = view.findViewById<TextView>(R.id.dialog_confirm_title)
        val content = view.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirm = view.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val cancel = view.findViewById<TextView>(R.id.dialog_confirm_cancel)

        confirm.text = resources.getString(R.string.agree)
        cancel.text = resources.getString(R.string.exit)
        title.text = "用户协议"
        val appName = resources.getString(R.string.app_name)
        // Builds the agreement text around the app name, and the full-width spaces indent each
        // paragraph.
        content.text = """${"　　"}$appName${"是一款提供用户在桌面添加小部件记录便签、日程的应用。\n"}${"　　应用尊重并保护所有使用"}$appName${"的用户的个人隐私权。您在"}$appName${"写下的所有便签都保存在手机本地，非经过您亲自许可或根据相关法律、法规强制性规定，应用不会以以任何形式主动泄露给第三方。您同意上传至第三方的数据，因任何原因造成信息泄露、经济损失，"}$appName${"将不会承担任何法律责任。备份时请务必确认选择您信任的第三方云盘上传数据。\n"}${"　　"}对于用户在此应用记录的内容不作任何保证：不保证便签等记录内容永久不会损坏、丢失。因任何原因导致您不能正常使用此应用，${appName}不承担任何法律责任。${"\n"}"""

        confirm.setOnClickListener {
            // Saving the agreement first means later launches go straight to checkDb and never
            // show this dialog again.
            SettingRepository.setAgree(true)
            checkDb()
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            // Exits without saving the agreement, so the dialog appears again on the next launch.
            finish()
        }
        // With both of these disabled, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
