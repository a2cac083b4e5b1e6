/*
 * Lets the user set a WebDav account name, password and server address, then back up or restore
 * notes locally, to the cloud, or from protected data, all through BackupVm. A button tap goes
 * through onClick, which checks the write permission for local and protected actions, then opens a
 * confirm dialog. On confirm, the shared progress dialog is shown and the matching vm call starts.
 * Each value the vm posts to message refreshes the desktop widgets, shows a toast and dismisses
 * that progress dialog. initLoadDialog must run in initView before any click or message, or the
 * lateinit dialog access throws.
 */
package com.fenverix.desktopnote.ui.backup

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
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenverix.common.activity.BaseActivity
import com.fenverix.common.util.PermissionUtil
import com.fenverix.common.util.toast
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.databinding.ActivityBackupBinding
import com.fenverix.desktopnote.ui.note.MarkWidget
import com.fenverix.desktopnote.ui.note.NoteWidget
import com.fenverix.desktopnote.ui.note.NoteWidget2
import com.fenverix.desktopnote.ui.note.NoteWidget3

class BackupActivity : BaseActivity<ActivityBackupBinding>() {

    private lateinit var dialog: Dialog
    /**
     * Created in initField; initView reads name, pas and url from it, so it relies on initField
     * having run first.
     */
    private lateinit var vm: BackupVm


    override fun initWindow() {
        super.initWindow()
        resetStatusBar(2, binding.statusBar)
    }
    override fun getLayoutId(): Int=R.layout.activity_backup

    override fun initField() {
        super.initField()
        //需要使用dataBinding
        binding.backupActivity =this
        //创建ViewModel
        vm = ViewModelProvider(this).get(BackupVm::class.java)
    }

    //初始化视图内容
    override fun initView() {
        super.initView()
        //初始化视图
        binding.backupNameText.text = vm.name?:resources.getString(R.string.not_input)
        binding.backupPasText.text = vm.pas?:resources.getString(R.string.not_input)
        binding.backupUrlText.text = vm.url?:resources.getString(R.string.not_input)
        //初始化加载进度框
        initLoadDialog()
    }

    override fun onObserve() {
        //观察ViewModel数据
        vm.message.observe(this,object :Observer<String>{
            override fun onChanged(data: String) {
                //刷新桌面小部件
                val intent1 = Intent(this@BackupActivity,NoteWidget::class.java)
                intent1.action = "refreshWidget"
                sendBroadcast(intent1)

                val intent2 = Intent(this@BackupActivity,NoteWidget2::class.java)
                intent2.action = "refreshWidget"
                sendBroadcast(intent2)

                val intent3 = Intent(this@BackupActivity,NoteWidget3::class.java)
                intent3.action = "refreshWidget"
                sendBroadcast(intent3)

                val intent4 = Intent(this@BackupActivity,MarkWidget::class.java)
                intent4.action = "refreshMark"
                sendBroadcast(intent4)
                data.toast()
                //关闭加载对话框
                dialog.dismiss()
            }
        })
    }



    /**
     * Bound through data binding via binding.backupActivity. Cloud actions skip the permission
     * check. When permission is missing, the request code lets onRequestPermissionsResult reopen
     * the same dialog once the user grants it.
     */
    fun onClick(view: View) {
        when(view.id){
            R.id.backup_toolbar_left ->onBackPressed()
            R.id.backup_local_get -> if (getWritePermission(BackupActivity.RESTORE_LOCAL))showRestoreDialog(BackupActivity.SDCARD)
            R.id.backup_get -> showRestoreDialog(BackupActivity.CLOUD)
            // Restoring protected data also needs the write permission, under its own request code
            // 5.
            R.id.backup_protect_get -> if (getWritePermission(BackupActivity.RESTORE_PROTECT))showRestoreDialog(BackupActivity.PROTECT)
            R.id.backup_local_put -> if ( getWritePermission(BackupActivity.BACKUP_LOCAL))showBackupDialog(BackupActivity.SDCARD)
            R.id.backup_put -> showBackupDialog(BackupActivity.CLOUD)
            R.id.backup_name -> setName()
            R.id.backup_pas -> setPassWord()
            R.id.backup_url -> setUrl()
            R.id.backup_how_user -> {
                val uri = Uri.parse("https://content.jianguoyun.com/664.html")
                val intent = Intent(Intent.ACTION_VIEW,uri)
                startActivity(intent)
            }
        }
    }


    //设置WebDav name
    private fun setName(){
        //初始化对话框
        val builderType = AlertDialog.Builder(this)
        val viewType = LayoutInflater.from(this).inflate(R.layout.dialog_write,null,false)
        builderType.setView(viewType)
        val dialog = builderType.create()
        //对话框视图
        val editText = viewType.findViewById<EditText>(R.id.dialog_write_edit)
        val confirmView = viewType.findViewById<TextView>(R.id.dialog_write_confirm)
        val titleView = viewType.findViewById<TextView>(R.id.dialog_write_title)
        val cancelView = viewType.findViewById<TextView>(R.id.dialog_write_cancel)
        //配置选项
        titleView.text = resources.getString(R.string.account)
        editText.setText(vm.name)
        confirmView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                vm.saveName(editText.text.toString())
                //配置数据
                binding.backupNameText.text = editText.text.toString()
                //dialog 消失
                dialog.dismiss()
            }
        })
        cancelView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //dialog 消失
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    //设置WebDav密码
    private fun setPassWord(){
        //初始化对话框
        val builderType = AlertDialog.Builder(this)
        val viewType = LayoutInflater.from(this).inflate(R.layout.dialog_write,null,false)
        builderType.setView(viewType)
        val dialog = builderType.create()
        //对话框视图
        val editText = viewType.findViewById<EditText>(R.id.dialog_write_edit)
        val confirmView = viewType.findViewById<TextView>(R.id.dialog_write_confirm)
        val titleView = viewType.findViewById<TextView>(R.id.dialog_write_title)
        val cancelView = viewType.findViewById<TextView>(R.id.dialog_write_cancel)
        //配置选项
        editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        titleView.text = resources.getString(R.string.app_password)
        editText.setText(vm.pas)
        confirmView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                vm.savePas(editText.text.toString())
                //配置数据
                binding.backupPasText.text = editText.text.toString()
                //dialog 消失
                dialog.dismiss()
            }
        })
        cancelView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //dialog 消失
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    //设置WebDav地址
    private fun setUrl(){
        //初始化对话框
        val builderType = AlertDialog.Builder(this)
        val viewType = LayoutInflater.from(this).inflate(R.layout.dialog_write,null,false)
        builderType.setView(viewType)
        val dialog = builderType.create()
        //对话框视图
        val editText = viewType.findViewById<EditText>(R.id.dialog_write_edit)
        val confirmView = viewType.findViewById<TextView>(R.id.dialog_write_confirm)
        val titleView = viewType.findViewById<TextView>(R.id.dialog_write_title)
        val cancelView = viewType.findViewById<TextView>(R.id.dialog_write_cancel)
        //配置选项
        titleView.text = resources.getString(R.string.server_address)
        editText.setText(vm.url)
        confirmView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                vm.saveUrl(editText.text.toString())
                //配置数据
                binding.backupUrlText.text = editText.text.toString()
                //dialog 消失
                dialog.dismiss()
            }
        })
        cancelView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //dialog 消失
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * The progress dialog is shown before the vm call and is dismissed only by the message
     * observer, so it stays up until the vm posts a result.
     */
    private fun restoreData(type:Int){
        //弹出加载对话框
        dialog.show()
        vm.restoreData(type)
    }

    /**
     * The title and text depend on type: SDCARD says local, CLOUD says cloud, and PROTECT or any
     * other value gets the protected-data text. Confirm starts the restore, then closes this
     * confirm dialog while the progress dialog stays up.
     */
    private fun showRestoreDialog(type: Int){
        //初始化对话框
        val builderType = AlertDialog.Builder(this)
        val viewType = LayoutInflater.from(this).inflate(R.layout.dialog_text_confim,null,false)
        builderType.setView(viewType)
        val dialog = builderType.create()
        //对话框视图
        val contentView = viewType.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirmView = viewType.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val titleView = viewType.findViewById<TextView>(R.id.dialog_confirm_title)
        val cancelView = viewType.findViewById<TextView>(R.id.dialog_confirm_cancel)
        //配置对话框
        titleView.text = "恢复"
        contentView.text =when(type){
            SDCARD ->{
                "将从恢复你上次备份在本地的数据"
        }
            CLOUD ->{
                "将恢复你上次备份在云盘的数据"
        }
            PROTECT ->{
                "将恢复你被保护的数据"
        }
            else ->{
                "将恢复你被保护的数据"
        }
        }
        confirmView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                restoreData(type)
                //dialog 消失
                dialog.dismiss()
            }
        })
        cancelView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //dialog 消失
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * SDCARD shows the local backup folder under the external storage root; any other type gets
     * the cloud upload notice. Only SDCARD and CLOUD are passed in by the code here.
     */
    private fun showBackupDialog(type: Int){
        //初始化对话框
        val builderType = AlertDialog.Builder(this)
        val viewType = LayoutInflater.from(this).inflate(R.layout.dialog_text_confim,null,false)
        builderType.setView(viewType)
        val dialog = builderType.create()
        //对话框视图
        val contentView = viewType.findViewById<TextView>(R.id.dialog_confirm_content)
        val confirmView = viewType.findViewById<TextView>(R.id.dialog_confirm_confirm)
        val titleView = viewType.findViewById<TextView>(R.id.dialog_confirm_title)
        val cancelView = viewType.findViewById<TextView>(R.id.dialog_confirm_cancel)
        //配置对话框
        titleView.text = "备份"
        if (type==SDCARD){
            val path = Environment.getExternalStorageDirectory()
            contentView.text = "        " +
                    "你的数据将会备份在本地 ${path.path}/DesktopNote/Backup 目录下"
        }else{
            contentView.text = "        " +
                    "确认即表示你将同意将数据上传至第三方网盘，请确保你选择了信任的网盘上传数据。\n" +
                    "        你的数据将会备份在 网盘/DesktopNote/Backup 目录下"
        }
        confirmView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //dialog加载 显示
                this@BackupActivity.dialog.show()
                vm.backupData(type)
                //dialog 消失
                dialog.dismiss()
            }
        })
        cancelView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                //dialog 消失
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Both setCanceledOnTouchOutside(false) and setCancelable(false) block outside taps and the
     * back key, so only the message observer closes it.
     */
    private fun initLoadDialog(){
        //初始化对话框
        val builderType = AlertDialog.Builder(this)
        val viewType = LayoutInflater.from(this).inflate(R.layout.dialog_progressbar,null,false)
        builderType.setView(viewType)
        dialog = builderType.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    //判断并请求写入权限
    private fun getWritePermission(requestCode:Int):Boolean{
        var result =true
        //运行时权限申请
        val p1 = PermissionUtil.check(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!p1){
            PermissionUtil.request(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,requestCode)
            result = false
        }
        return result
    }

    /**
     * Maps each request code back to the dialog that was waiting for it. Only grantResults[0] is
     * checked, since a single permission is requested. An empty array, as when the request is
     * interrupted, counts as a denial and shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            BACKUP_LOCAL ->{
                if (grantResults.isNotEmpty()&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    showBackupDialog(SDCARD)
                }else{
                    "没有权限无法正常备份哟".toast()
                }
            }
            RESTORE_LOCAL ->{
                if (grantResults.isNotEmpty()&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    showRestoreDialog(SDCARD)
                }else{
                    "没有权限无法正常恢复数据哟".toast()
                }
            }
            RESTORE_PROTECT ->{
                if (grantResults.isNotEmpty()&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    showRestoreDialog(PROTECT)
                }else{
                    "没有权限无法正常恢复数据哟".toast()
                }
            }
        }
    }

    /**
     * Values 0 to 2 are storage types passed to the dialogs and the vm; values 3 to 5 are
     * permission request codes matched in onRequestPermissionsResult.
     */
    companion object {
        const val SDCARD : Int = 0
        const val CLOUD : Int = 1
        const val PROTECT : Int = 2
        const val BACKUP_LOCAL: Int = 3
        const val RESTORE_LOCAL: Int = 4
        const val RESTORE_PROTECT = 5
        }
    }
