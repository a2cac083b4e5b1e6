/*
 * Lets the user set an account name, password and server address, then back up or restore data
 * either on local storage or remotely, with the work delegated to BackupViewModel. setupViews
 * fills the three value labels from the view model, builds the shared progress dialog and wires
 * each row to an edit dialog or a confirmation dialog. Mode 0 means local and mode 1 means remote.
 * Local actions first pass checkStoragePermission; if a request is needed,
 * onRequestPermissionsResult reopens the matching confirmation once permission is granted.
 * Confirming shows a non-cancelable progress dialog, which stays open until the view model posts
 * to messageLiveData; the observer then dismisses it and toasts the message.
 */
package com.fenverix.desktopnote.backup

import android.Manifest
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
import app.helper.PermissionHelper
import app.helper.showToast
import com.fenverix.common.activity.BaseActivity
import com.fenverix.desktopnote.R

class BackupActivity : BaseActivity(){

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The view model is created on the first read of viewModel, through ViewModelInitializer; the
     * first such read is in setupViews.
     */
    private val viewModelLazy = lazy(ViewModelInitializer())
    val viewModel: BackupViewModel get() = viewModelLazy.value

    /**
     * Request codes tie a permission answer back to the action that asked for it. Both codes ask
     * for the same permission but lead to backup or restore respectively.
     */
    private val writePermissionRequestCode = 1742
    private val restorePermissionRequestCode = 1743
    /**
     * Assigned in initProgressDialog, which setupViews calls; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: Dialog

    override fun getLayoutId(): Int {
        return R.layout.activity_backup
    }

    override fun setupViews() {
        super.setupViews()

        // A null value from the view model shows the not_input string instead of blank text.
        findViewCached<TextView>(R.id.backup_name_text).text = viewModel.getName() ?: resources.getString(R.string.not_input)
        findViewCached<TextView>(R.id.backup_pas_text).text = viewModel.getPassword() ?: resources.getString(R.string.not_input)
        findViewCached<TextView>(R.id.backup_url_text).text = viewModel.getUrl() ?: resources.getString(R.string.not_input)
        // Must come before the listeners are set, because both confirm paths show progressDialog.
        initProgressDialog()

        findViewCached<ConstraintLayout>(R.id.backup_name).setOnClickListener { showNameDialog() }
        findViewCached<ConstraintLayout>(R.id.backup_pas).setOnClickListener { showPasswordDialog() }
        findViewCached<ConstraintLayout>(R.id.backup_url).setOnClickListener { showUrlDialog() }
        findViewCached<ConstraintLayout>(R.id.backup_put).setOnClickListener { showBackupConfirm(1) }
        findViewCached<ConstraintLayout>(R.id.backup_get).setOnClickListener { showRestoreConfirm(1) }
        findViewCached<ImageView>(R.id.backup_toolbar_left).setOnClickListener { onBackPressed() }
        // When the permission check returns false, the confirmation is not shown here; it is shown
        // from onRequestPermissionsResult if the user grants permission.
        findViewCached<ConstraintLayout>(R.id.backup_local_get).setOnClickListener {
            if(checkStoragePermission(restorePermissionRequestCode)){
                showRestoreConfirm(0)
            }
        }
        findViewCached<ConstraintLayout>(R.id.backup_local_put).setOnClickListener {
            if(checkStoragePermission(writePermissionRequestCode)){
                showBackupConfirm(0)
            }
        }
        findViewCached<TextView>(R.id.backup_how_user).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://content.jianguoyun.com/664.html")
            startActivity(intent)
        }
    }

    override fun observeData() {
        super.observeData()

        // Every message closes the progress dialog, whether it reports success or failure.
        viewModel.messageLiveData.observe(this){
            progressDialog.dismiss()
            it.showToast()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is interrupted, counts as denied and shows
        // the failure toast.
        if(requestCode == writePermissionRequestCode){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showBackupConfirm(0)
            }else{
                "没有权限无法正常备份".showToast()
            }
            return
        }
        if(requestCode == restorePermissionRequestCode){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showRestoreConfirm(0)
            }else{
                "没有权限无法正常恢复数据".showToast()
            }
            return
        }
    }

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already held. Otherwise it starts a request
     * under the given code and returns false, so the caller must not proceed.
     */
    private fun checkStoragePermission(code: Int): Boolean{
        PermissionHelper.apply {
            if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                requestPermission(this@BackupActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, code)
                return false
            }
            return true
        }
    }

    /**
     * Each edit dialog inflates a fresh dialog_write view. Confirm stores the text in the view
     * model and copies it to the matching label, so the screen updates without rereading the view
     * model.
     */
    private fun showNameDialog() {
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_write, null, false)
        builder.setView(inflate)
        val dialog = builder.create()

        val editText = inflate.findViewById<EditText>(R.id.dialog_write_edit)
        val confirm = inflate.findViewById<TextView>(R.id.dialog_write_confirm)
        val title = inflate.findViewById<TextView>(R.id.dialog_write_title)
        val cancel = inflate.findViewById<TextView>(R.id.dialog_write_cancel)

        title.text = resources.getString(R.string.account)
        editText.setText(viewModel.getName())

        confirm.setOnClickListener {
            viewModel.setName(editText.text.toString())
            findViewCached<TextView>(R.id.backup_name_text).text = editText.text.toString()
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun showPasswordDialog() {
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_write, null, false)
        builder.setView(inflate)
        val dialog = builder.create()

        val editText = inflate.findViewById<EditText>(R.id.dialog_write_edit)
        val confirm = inflate.findViewById<TextView>(R.id.dialog_write_confirm)
        val title = inflate.findViewById<TextView>(R.id.dialog_write_title)
        val cancel = inflate.findViewById<TextView>(R.id.dialog_write_cancel)

        // This input type keeps the password characters visible while typing.
        editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        title.text = resources.getString(R.string.app_password)
        editText.setText(viewModel.getPassword())


        confirm.setOnClickListener {
            viewModel.setPassword(editText.text.toString())
            findViewCached<TextView>(R.id.backup_pas_text).text = editText.text.toString()
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun showUrlDialog() {


        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_write, null, false)
        builder.setView(inflate)
        val dialog = builder.create()

        val editText = inflate.findViewById<EditText>(R.id.dialog_write_edit)
        val confirm = inflate.findViewById<TextView>(R.id.dialog_write_confirm)
        val title = inflate.findViewById<TextView>(R.id.dialog_write_title)
        val cancel = inflate.findViewById<TextView>(R.id.dialog_write_cancel)

        title.text = resources.getString(R.string.server_address)
        editText.setText(viewModel.getUrl())


        confirm.setOnClickListener {
            viewModel.setUrl(editText.text.toString())
            findViewCached<TextView>(R.id.backup_url_text).text = editText.text.toString()
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()

    }

    private fun initProgressDialog(){
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_progressbar, null, false)
        builder.setView(inflate)
        progressDialog = builder.create()
        // Back presses and outside taps cannot close this dialog; the only dismiss call is in the
        // messageLiveData observer.
        progressDialog.also {
            it.setCanceledOnTouchOutside(false)
            it.setCancelable(false)
        }
    }

    /**
     * Mode 0 describes a backup to a folder under external storage, and any other value a backup
     * to the remote drive; the same mode is then passed to backupData.
     */
    private fun showBackupConfirm(mode: Int){
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_text_confirm, null, false)
        builder.setView(inflate)
        val dialog = builder.create()

        val content = inflate.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirm = inflate.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val title = inflate.findViewById<TextView>(R.id.dialog_confirm_title)
        val cancel = inflate.findViewById<TextView>(R.id.dialog_confirm_cancel)

        title.text = "备份"
        if(mode == 0){
            // For example, with a storage root of /storage/emulated/0, the text names
            // /storage/emulated/0/DesktopNote/Backup.
            content.text = "        你的数据将会备份在本地 ${Environment.getExternalStorageDirectory().path + "/DesktopNote/Backup"} 目录下"
        }else{
            content.text = "        确认即表示你将同意将数据上传至第三方网盘，请确保你选择了信任的网盘上传数据。\n" +
                    "        你的数据将会备份在 网盘/DesktopNote/Backup 目录下"
        }

        confirm.setOnClickListener {
            // Progress is shown before the request starts, so a message posted right away still
            // finds the dialog open to dismiss.
            progressDialog.show()
            viewModel.backupData(mode)
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun showRestoreConfirm(mode: Int){
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_text_confirm, null, false)
        builder.setView(inflate)
        val dialog = builder.create()

        val content = inflate.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirm = inflate.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val title = inflate.findViewById<TextView>(R.id.dialog_confirm_title)
        val cancel = inflate.findViewById<TextView>(R.id.dialog_confirm_cancel)

        title.text = "恢复"
        // Modes 0 and 1 mean local and remote; any other value gets a third text, though this
        // screen's buttons pass only 0 or 1.
        content.text = when(mode){
            0 -> {
                "将从恢复你上次备份在本地的数据"
            }
            1 -> {
                "将恢复你上次备份在云盘的数据"
            }
            else -> {
                "将恢复你被保护的数据"
            }
        }

        confirm.setOnClickListener {
            restoreData(mode)
            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Shows progress, then asks the view model to restore; the outcome arrives later through
     * messageLiveData.
     */
    private fun restoreData(mode: Int) {
        progressDialog.show()
        viewModel.restoreData(mode)
    }

    // Looks a view up once and keeps it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // As in the other screens, only successful lookups are cached.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * Factory for the lazy viewModel property; the lazy delegate runs it once, on first access.
     */
    private inner class ViewModelInitializer : () -> BackupViewModel {

        override fun invoke(): BackupViewModel {
            return getViewModel(BackupViewModel::class.java)
        }
    }
}
