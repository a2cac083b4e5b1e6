/*
 * Startup screen that waits on LaunchViewModel's state and acts on it. LOADING shows the loading
 * view. SUCCESS opens MainActivity and closes this screen. DISAGREEMENT shows a blocking agreement
 * dialog. FAILURE shows a toast and closes. The check is run when the views are set up, on back
 * press and on restart, so the state is worked out again each time the user comes back. Agreeing
 * calls viewModel.onAgreed and dismisses the dialog; disagreeing finishes the activity.
 */
package com.fenverix.liblaunch

import android.app.AlertDialog
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.helper.showToast
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.main.MainActivity

class LaunchActivity : BaseActivity() {

    private val viewModel by lazy { obtainViewModel(LaunchViewModel::class.java) }
    override fun getLayoutId(): Int = R.layout.activity_launch

    override fun initViews() {
        super.initViews()
        val loading = findViewById<View>(R.id.loadingView)
        // The observer is tied to this activity's lifecycle. Any state not listed falls into the
        // empty else branch and is ignored.
        viewModel.state.observe(this) { state ->
            when (state) {
                State.LOADING -> loading.visibility = View.VISIBLE
                State.SUCCESS -> {
                    // finish() after starting MainActivity removes this screen from the back
                    // stack, so back from the main screen does not return here.
                    openActivity(MainActivity::class.java)
                    finish()
                }
                // Each DISAGREEMENT emission builds and shows a new dialog instance.
                State.DISAGREEMENT -> openAgreement(this)
                State.FAILURE -> {
                    showToast("启动遇到点问题~")
                    finish()
                }

                else -> {}
            }
        }
        viewModel.checkAgreement()
    }

    /**
     * super is not called, so back never closes this screen. It re-runs the agreement check
     * instead.
     */
    override fun onBackPressed() {
        viewModel.checkAgreement()
    }

    /**
     * Coming back from another screen re-runs the check, so the observer gets a fresh state.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.checkAgreement()
    }

    companion object {

        private fun openAgreement(activity: LaunchActivity) {
            activity.showAgreementDialog()
        }

        /**
         * These are declared as LaunchActivity extensions so the companion's functions can reach
         * the activity's viewModel and finish().
         */
        private fun LaunchActivity.onAgreeClick(dialog: Dialog, view: View) {
            viewModel.onAgreed()
            dialog.dismiss()
        }

        private fun LaunchActivity.onDisagreeClick(view: View) {
            finish()
        }
    }

    private fun showAgreementDialog() {
        val builder = AlertDialog.Builder(this)
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.agreement_prompt_dialogfragment, null, false)
        builder.setView(view)
        val dialog = builder.create()
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvAgree = view.findViewById<TextView>(R.id.tvAgree)
        val tvDisagree = view.findViewById<TextView>(R.id.tvDisagree)
        tvAgree.text = resources.getString(R.string.agreement_prompt_dialog_agree_btn)
        tvDisagree.text = resources.getString(R.string.agreement_prompt_dialog_disagree_btn)
        tvTitle.text = "用户协议"
        val appName = resources.getString(R.string.app_name)
        // The agreement body is built by splicing the app_name string resource into fixed
        // paragraphs.
        tvContent.text = "　　$appName" + "是一款提供用户制作桌面组件，记录便签、日程的应用。\n" +
                "　　应用尊重并保护所有使用$appName" + "的用户的个人隐私权。" +
                "您在$appName" + "写下的所有便签都保存在手机本地，非经过您亲自许可或根据相关法律、法规强制性规定，" +
                "应用不会以以任何形式主动泄露给第三方。经您同意上传至第三方的数据，因任何原因造成信息泄露、经济损失，" +
                appName + "将不会承担任何法律责任。备份时请务必确认选择您信任的第三方云盘上传数据。\n" +
                "　　对于用户在此应用记录的内容不作任何保证：不保证便签等记录内容永久不会损坏、丢失。因任何原因导致您不能正常使用此应用，" +
                appName + "不承担任何法律责任。\n" +
                "　　您了解并同意合理使用此应用，不得恶意使用应用，不得侵害他人合法权益，不得违反国家法律法规。因任何原因、行为造成经济、权益等任何损失，" +
                "均由您自行处理并承担全部责任。此应用仅提供工具平台，发生的任何纠纷问题均与本应用无关，请通过仲裁部门维护各自权益。\n" +
                "　　本协议内容包括协议正文及所有本App已经发布的或将来可能发布的各类规则。所有规则为本协议不可分割的组成部分，" +
                "与协议正文具有同等法律效力。如您对协议有任何疑问，应向本App咨询。\n" +
                "　　只要您使用此应用的服务，则本协议即对您产生约束，届时您不应以未阅读本协议的内容或者未获得本App对您问询的解答等理由，" +
                "主张本协议无效，或要求撤销本协议。您确认：本协议条款是处理双方权利义务的契约，始终有效，法律另有强制性规定或双方另有特别约定的，" +
                "依其规定。您承诺接受并遵守本协议的约定。如果您不同意本协议的约定，您应立即停止使用本App平台服务。" +
                "此应用有权根据需要不定期地制订、修改本协议及/或各类规则，不再另行单独通知用户。变更后的协议和规则一经在应用公布，立即生效。" +
                "如您不同意相关变更，应当立即停止使用此应用平台服务。您继续使用本App平台服务的，即表明您接受修订后的协议和规则。\n" +
                "　　您在同意所有协议条款后才能成为此应用的正式用户，点击“同意”按钮后表示您同意此协议所有条款，本协议即生效，对双方产生约束力。\n\n" +
                "　　贴纸小组件版权声明：本产品部分信息与材料来源于网络，如果相关材料或信息侵犯了您的权益，请立即联系软件开发者，并提供您作为权利人的证明文件，" +
                "一经核实将及时删除侵权内容，但此软件开发者不因此对任何人承担任何责任。联系电子邮箱【support@mail.example】。\n\n" +
                "应用内使用到的系统权限说明如下：\n" +
                "　　* 网络权限：该权限用于请求一言信息等网络功能\n" +
                "　　* 运行前台服务权限：该权限用于小组件的更新功能\n" +
                "　　* 存储权限：该权限用于应用内信息的保存或获取系统存储信息，该项权限的首次使用会向用户发送弹窗申请权限，需经过用户同意方可使用。" +
                "\n\n" +
                "如果您对本协议有任何疑问、意见或建议，您可以将相关内容发送到【support@mail.example】\n"
        tvAgree.setOnClickListener { onAgreeClick(dialog, it) }
        tvDisagree.setOnClickListener { onDisagreeClick(it) }
        // Together with setCancelable(false), this stops an outside tap or the back key from
        // dismissing the dialog. Only the agree and disagree buttons end it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

    }

}
