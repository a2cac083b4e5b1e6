/*
 * Backup settings screen that lets the user edit an account, password and server address held by
 * BackupViewModel, and start backups or restores either on local storage or on a remote drive.
 * Clicks open small AlertDialogs built from shared layouts. Confirming an edit writes the value to
 * the view model and to the matching row text. Confirming a backup or restore passes a mode code
 * (0 local, 1 remote, 2 protected data) to the view model. Local and protected actions need the
 * storage permission first, and a granted request resumes through onRequestPermissionsResult; one
 * non-cancelable progress dialog covers each running operation until the view model's result
 * message arrives.
 */
package com.fenverix.desktopnote.source.backup

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import common.core.app.util.PermissionUtil
import common.core.app.util.ToastUtil
import com.example.libui.setVisible
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R

class BackupActivity : BaseActivity() {

    /**
     * Created on first access, so initViews, observeViewModel and every handler share the same
     * instance.
     */
    val viewModel: BackupViewModel by lazy { obtainViewModel(BackupViewModel::class.java) }
    /**
     * Progress dialog shared by the whole screen, assigned by showProgressDialog during initViews;
     * onBackupConfirm, performRestore and onMessageChanged rely on initViews having run first, or
     * they throw UninitializedPropertyAccessException.
     */
    lateinit var dialog: Dialog

    override fun getLayoutId(): Int {
        return R.layout.activity_backup
    }

    override fun initViews() {
        super.initViews()
        val name = findViewById<TextView>(R.id.backup_name_text)
        // A null value from the view model shows the not_input placeholder instead; for example,
        // getUserName() returning null shows the placeholder, while an empty string is shown as
        // empty.
        name.text = viewModel.getUserName()?: resources.getString(R.string.not_input)
        val password = findViewById<TextView>(R.id.backup_pas_text)
        password.text = viewModel.getPassword()?: resources.getString(R.string.not_input)
        val url = findViewById<TextView>(R.id.backup_url_text)
        url.text = viewModel.getUrl()?: resources.getString(R.string.not_input)
        // Builds the progress dialog now without showing it, so the lateinit field exists before
        // any click handler can use it.
        showProgressDialog()
        findViewById<ConstraintLayout>(R.id.backup_name).setOnClickListener (::onNameClick)
        findViewById<ConstraintLayout>(R.id.backup_pas).setOnClickListener (::onPasswordClick)
        findViewById<ConstraintLayout>(R.id.backup_url).setOnClickListener (::onUrlClick)
        findViewById<ConstraintLayout>(R.id.backup_put).setOnClickListener (::onPutClick)
        findViewById<ConstraintLayout>(R.id.backup_get).setOnClickListener (::onGetClick)
        findViewById<ConstraintLayout>(R.id.backup_local_put).setOnClickListener (::onLocalPutClick)
        findViewById<ImageView>(R.id.backup_toolbar_left).setOnClickListener (::onToolbarLeftClick)
        findViewById<ConstraintLayout>(R.id.backup_local_get).setOnClickListener (::onLocalGetClick)
        findViewById<ConstraintLayout>(R.id.backup_protect_get).setOnClickListener (::onProtectGetClick)
        findViewById<TextView>(R.id.backup_how_user).setOnClickListener (::onHowUserClick)
        findViewById<TextView>(R.id.backup_toolbar_title).setOnLongClickListener (::onTitleLongClick)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Every result message, success or failure, ends the wait: it is toasted and the progress
        // dialog is dismissed.
        viewModel.result.observe(this) {
            onMessageChanged(it)
        }
    }

    private fun onNameClick(v: View) {
        showNameDialog()
    }

    private fun onPasswordClick(v: View) {
        showPasswordDialog()
    }

    private fun onUrlClick(v: View) {
        showUrlDialog()
    }

    private fun onPutClick(v: View) {
        showBackupConfirm(1)
    }

    private fun onGetClick(v: View) {
        showRestoreConfirm(1)
    }

    private fun onLocalPutClick(v: View) {
        // Request code 3 links a later permission answer back to a local backup in
        // onRequestPermissionsResult; when the permission is already held, the confirm dialog
        // opens at once with mode 0.
        if (requestStoragePermission(3)) {
            showBackupConfirm(0)
        }
    }

    private fun onLocalGetClick(v: View) {
        if (requestStoragePermission(4)) {
            showRestoreConfirm(0)
        }
    }

    /**
     * Protected restore uses mode 2 and permission request code 5; its row stays hidden until the
     * title is long-pressed.
     */
    private fun onProtectGetClick(v: View) {
        if (requestStoragePermission(5)) {
            showRestoreConfirm(2)
        }
    }

    private fun onToolbarLeftClick(v: View) {
        onBackPressed()
    }

    private fun onHowUserClick(v: View) {
        // Opens the usage help page in whichever app handles ACTION_VIEW for that web address.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://content.jianguoyun.com/664.html")
        startActivity(intent)
    }

    /**
     * The protected-restore row is revealed only by this long press; returning true consumes the
     * event, so no regular click follows.
     */
    private fun onTitleLongClick(v: View): Boolean {
        val rel = findViewById<ConstraintLayout>(R.id.backup_protect_get)
        rel.setVisible(true)
        return true
    }

    private fun onMessageChanged(message: String) {
        ToastUtil.show(message)
        dialog.dismiss()
    }

    fun showNameDialog() {
        val builder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_write, null, false)
        builder.setView(layout)
        // This local dialog shadows the progress-dialog field, so the confirm and cancel handlers
        // receive this edit box and close only it.
        val dialog = builder.create()
        val edit = layout.findViewById<EditText>(R.id.dialog_write_edit)
        val confirm = layout.findViewById<TextView>(R.id.dialog_write_confirm)
        val title = layout.findViewById<TextView>(R.id.dialog_write_title)
        val cancel = layout.findViewById<TextView>(R.id.dialog_write_cancel)
        title.text = resources.getString(R.string.account)
        edit.setText(viewModel.getUserName())
        confirm.setOnClickListener { saveName(edit, dialog, it) }
        cancel.setOnClickListener { onNameCancel(dialog, it) }
        dialog.show()
    }

    fun showPasswordDialog() {
        val builder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_write, null, false)
        builder.setView(layout)
        val dialog = builder.create()
        val edit = layout.findViewById<EditText>(R.id.dialog_write_edit)
        val confirm = layout.findViewById<TextView>(R.id.dialog_write_confirm)
        val title = layout.findViewById<TextView>(R.id.dialog_write_title)
        val cancel = layout.findViewById<TextView>(R.id.dialog_write_cancel)
        // The visible-password variation keeps the typed password readable while editing, which
        // matches the plain text shown in the row.
        edit.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        title.text = resources.getString(R.string.app_password)
        edit.setText(viewModel.getPassword())
        confirm.setOnClickListener { savePassword(edit, dialog, it) }
        cancel.setOnClickListener { onPasswordCancel(dialog, it) }
        dialog.show()
    }

    fun showUrlDialog() {
        val builder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_write, null, false)
        builder.setView(layout)
        val dialog = builder.create()
        val edit = layout.findViewById<EditText>(R.id.dialog_write_edit)
        val confirm = layout.findViewById<TextView>(R.id.dialog_write_confirm)
        val title = layout.findViewById<TextView>(R.id.dialog_write_title)
        val cancel = layout.findViewById<TextView>(R.id.dialog_write_cancel)
        title.text = resources.getString(R.string.server_address)
        edit.setText(viewModel.getUrl())
        confirm.setOnClickListener { saveUrl(edit, dialog, it) }
        cancel.setOnClickListener { onUrlCancel(dialog, it) }
        dialog.show()
    }

    fun showBackupConfirm(requestCode: Int) {
        val builder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_text_confirm, null, false)
        builder.setView(layout)
        val dialog = builder.create()
        val text = layout.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirm = layout.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val title = layout.findViewById<TextView>(R.id.dialog_confirm_title)
        val cancel = layout.findViewById<TextView>(R.id.dialog_confirm_cancel)
        title.text = "备份"
        // Mode 0 describes a backup under DesktopNote/Backup on external storage; every other mode
        // gets the remote-drive consent text.
        if (requestCode == 0) {
            text.text = "        你的数据将会备份在本地 " +
                    "${Environment.getExternalStorageDirectory().path}" +
                    "/DesktopNote/Backup 目录下"
        } else {
            text.text =
                    "        确认即表示你将同意将数据上传至第三方网盘，请确保你选择了信任的网盘上传数据。\n" +
                            "        你的数据将会备份在 网盘/DesktopNote/Backup 目录下"
        }
        confirm.setOnClickListener { onBackupConfirm(requestCode, dialog, it) }
        cancel.setOnClickListener { onBackupCancel(dialog, it) }
        dialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array counts as denied; only the first entry is checked, because
        // one permission is requested per call.
        val result = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // Codes 3, 4 and 5 resume local backup, local restore and protected restore with modes 0,
        // 0 and 2; codes not listed are ignored.
        when (requestCode) {
            3 -> if (result) {
                showBackupConfirm(0)
            } else {
                ToastUtil.show("没有权限无法正常备份哟")
            }
            4 -> if (result) {
                showRestoreConfirm(0)
            } else {
                ToastUtil.show("没有权限无法正常恢复数据哟")
            }
            5 -> if (result) {
                showRestoreConfirm(2)
            } else {
                ToastUtil.show("没有权限无法正常恢复数据哟")
            }
            6 -> if (result) {
                showRestoreConfirm(6)
            } else {
                ToastUtil.show("没有权限无法正常恢复数据哟")
            }
        }
    }

    fun showRestoreConfirm(requestCode: Int) {
        val builder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_text_confirm, null, false)
        builder.setView(layout)
        val dialog = builder.create()
        val text = layout.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirm = layout.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val title = layout.findViewById<TextView>(R.id.dialog_confirm_title)
        val cancel = layout.findViewById<TextView>(R.id.dialog_confirm_cancel)
        title.text = "恢复"
        // Mode 0 picks the local text and 1 the remote text; any other value, such as 2, picks the
        // protected-data text.
        text.text = when (requestCode) {
            0 -> "将从恢复你上次备份在本地的数据"
            1 -> "将恢复你上次备份在云盘的数据"
            else -> "将恢复你被保护的数据"
        }

        confirm.setOnClickListener { onRestoreConfirm(requestCode, dialog, it) }
        cancel.setOnClickListener { onRestoreCancel(dialog, it) }
        dialog.show()
    }

    private fun onBackupConfirm(requestCode: Int, dialog: Dialog, v: View) {
        // this.dialog is the progress field, while the parameter dialog is the confirm box;
        // showing progress before backupData means a result delivered during that call still finds
        // the dialog open to dismiss.
        this.dialog.show()
        viewModel.backupData(requestCode)
        dialog.dismiss()
    }

    private fun onBackupCancel(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun onRestoreConfirm(requestCode: Int, dialog: Dialog, v: View) {
        performRestore(requestCode)
        dialog.dismiss()
    }

    private fun onRestoreCancel(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun saveName(edit: EditText, dialog: Dialog, v: View) {
        viewModel.setUserName(edit.text.toString())
        // The row is updated from the edit text directly rather than read back from the view
        // model; an empty entry is stored and shown as empty, not as the placeholder.
        findViewById<TextView>(R.id.backup_name_text).text = edit.text.toString()
        dialog.dismiss()
    }

    private fun onNameCancel(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun savePassword(edit: EditText, dialog: Dialog, v: View) {
        viewModel.setPassword(edit.text.toString())
        findViewById<TextView>(R.id.backup_pas_text).text = edit.text.toString()
        dialog.dismiss()
    }

    private fun onPasswordCancel(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    private fun saveUrl(edit: EditText, dialog: Dialog, v: View) {
        viewModel.setUrl(edit.text.toString())
        findViewById<TextView>(R.id.backup_url_text).text = edit.text.toString()
        dialog.dismiss()
    }

    private fun onUrlCancel(dialog: Dialog, v: View) {
        dialog.dismiss()
    }

    fun performRestore(requestCode: Int) {
        // Same order as onBackupConfirm: progress appears before restoreData, so its result
        // message can close it.
        dialog.show()
        viewModel.restoreData(requestCode)
    }

    // Returns true if storage access is already granted, otherwise asks for it under the given request code
    fun requestStoragePermission(requestCode: Int): Boolean {
        // Only WRITE_EXTERNAL_STORAGE is checked, for backup and restore alike.
        if (PermissionUtil.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true
        } else {
            PermissionUtil.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)
            return false
        }
    }

    fun showProgressDialog() {
        val builder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_progressbar, null, false)
        builder.setView(layout)
        dialog = builder.create()
        // Together these make the dialog ignore outside touches and the back key, so only
        // onMessageChanged closes it once a result arrives.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

}
