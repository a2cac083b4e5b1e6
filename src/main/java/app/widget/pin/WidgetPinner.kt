/*
 * Asks the launcher to pin an app widget for a template file and routes the outcome to a caller's
 * callback. pinWidget first requires launcher support and, under the vendor check in
 * SystemInfoHelper, a granted app op; otherwise it deletes the template file or shows a permission
 * guide. It then stores the callback on the broadcast receiver and sends requestPinAppWidget with
 * a pending intent carrying the template path. Under the vendor check it also shows a progress
 * dialog and asks the view model to apply the template to the latest widget; applyResult then
 * drives onPinResult. Call register() first and release() when done.
 */
package app.widget.pin

import android.app.AppOpsManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.helper.FileUtil
import app.helper.SystemInfoHelper
import app.helper.logInfo
import app.helper.showToast
import app.clouddb.ReportHelper
import com.fenverix.common.app.DwApplication
import com.fenverix.common.dialog.TextConfirmDialog
import com.fenverix.desktopnote.template.edit.view.ProgressBarDialog
import com.fenverix.desktopnote.widget.apply.AppWidgetBroadcastReceiver
import com.fenverix.desktopnote.widget.apply.viewmodel.WidgetApplyViewModel
import com.fenverix.desktopnote.widget.shelf.PermissionGuideDialog

class WidgetPinner(private val activity: FragmentActivity) {

    /**
     * Holds the caller's callback between pinWidget and the result; onPinResult invokes it and
     * release() clears it.
     */
    private val receiver = AppWidgetBroadcastReceiver()
    /**
     * Created on first use; only the vendor path shows it, and onPinResult dismisses it.
     */
    private val progressDialog by lazy { ProgressBarDialog("桌面组件添加中...") }

    private val viewModel by lazy {
        ViewModelProvider(activity).get(WidgetApplyViewModel::class.java)
    }

    fun pinWidget(
        jsonPath: String,
        widgetClass: Class<*>,
        onWidgetPinCallback: ((Boolean) -> Unit)?
    ) {
        // Unsupported launcher: the template file is deleted and the callback is neither stored
        // nor called.
        if (!isPinWidgetSupported()) {
            FileUtil.deleteByPath(jsonPath)
            return
        }
        // Missing permission: only the guide dialog appears, and the callback is not stored.
        if (!hasWidgetPermission()) {
            showPermissionGuide()
            return
        }

        // Set before the request so any result arriving later finds it; a new pinWidget call
        // replaces the previous callback.
        this.receiver.callback = onWidgetPinCallback
        requestPin(jsonPath, widgetClass)
        if (SystemInfoHelper.isXiaomi()) {
            bindLastWidget(jsonPath, widgetClass)
        }
    }

    private fun bindLastWidget(templatePath: String, receiver: Class<*>) {
        logInfo("try bind last widget id", "ApplyLocal")
        // Stays up until applyResult emits and onPinResult dismisses it.
        progressDialog.show(activity.supportFragmentManager, "showApplyDialog")
        val componentName = ComponentName(activity, receiver)
        viewModel.tryApplyToLatestWidget(componentName, templatePath)
    }

    /** 仅在 SystemInfoHelper.isXiaomi() 为真时通过反射检查 AppOps 10017 的授权状态，其余设备视为已授权 */
    private fun hasWidgetPermission(): Boolean {
        // Any exception from the reflective lookup or call propagates to pinWidget's caller.
        return try {
            if (SystemInfoHelper.isXiaomi()) {
                val ops =
                    activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getDeclaredMethod(
                    "checkOpNoThrow", *arrayOf<Class<*>?>(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java
                    )
                )
                val uid = activity.packageManager.getApplicationInfo(activity.packageName, 0).uid
                val switchCode = 10017
                val mode = checkOpNoThrowMethod.invoke(ops, switchCode, uid, activity.packageName).toString()
                // The boxed mode's string is compared with "0", AppOpsManager.MODE_ALLOWED; any
                // other mode, such as 1 (MODE_IGNORED), counts as not granted.
                mode == "0"
            } else true
        } catch (e: Throwable) {
            throw e
        }
    }

    /** 当前桌面是否支持在 App 内请求固定小组件 */
    private fun isPinWidgetSupported(): Boolean {
        val appWidgetManager = DwApplication.context.getSystemService(AppWidgetManager::class.java)
        return appWidgetManager.isRequestPinAppWidgetSupported
    }

    /**
     * Call only after register(); unregistering a receiver the activity never registered throws.
     */
    fun release() {
        receiver.callback = null
        activity.unregisterReceiver(receiver)
    }

    /** 打开小米权限设置界面 */
    private fun openPermissionEditor() {
        // Failures such as no activity handling the intent are caught and printed, so the user
        // sees nothing happen.
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                putExtra(
                    "extra_pkgname",
                    activity.packageName
                ) //设置包名
                setComponent(
                    ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                    )
                )
            }

            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun register() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ADD_REQUEST_ACTION)
        // Not exported: only this app's pending intent delivers the callback (SDK 33+ asks for the flag).
        if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else activity.registerReceiver(receiver, intentFilter)
        // The observer follows the activity's lifecycle, so results are delivered only while it is
        // at least started.
        if (SystemInfoHelper.isXiaomi()) {
            viewModel.applyResult.observe(activity) {
                onPinResult(it)
            }
        }
    }

    /**
     * The callback runs before the dialog is touched. The progress dialog is dismissed on both
     * success and failure.
     */
    private fun onPinResult(result: Boolean) {
        receiver.callback?.invoke(result)
        if (result) {
            progressDialog.dismiss()
        } else {
            progressDialog.dismiss()
            showToast("添加组件失败")
        }
    }

    /** 手动添加组件*/
    private fun requestPin(templatePath: String, receiver: Class<*>) {
        val mAppWidgetProvider = ComponentName(activity, receiver)

        val pinnedWidgetCallbackIntent =
            Intent().apply {
                setAction(ADD_REQUEST_ACTION)
                // The explicit package lets the callback reach the unexported receiver; a mutable
                // pending intent may not hold an implicit intent from SDK 34.
                setPackage(activity.packageName)
                putExtra(
                    TEMPLATE_PATH,
                    templatePath
                )
            }
        // With the fixed REQUEST_CODE and FLAG_UPDATE_CURRENT, each request reuses one pending
        // intent and replaces its template_path extra; FLAG_MUTABLE lets the system add the new
        // widget's details before broadcasting.
        val successCallback: PendingIntent =
            PendingIntent.getBroadcast(
                activity,
                REQUEST_CODE,
                pinnedWidgetCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        // Failures are logged and reported but never reach the callback, which stays stored on the
        // receiver.
        try {
            val myExtras = Bundle()
            myExtras.putString(TEMPLATE_PATH, templatePath)
            val mAppWidgetManager = activity.getSystemService(AppWidgetManager::class.java)
            mAppWidgetManager.requestPinAppWidget(mAppWidgetProvider, myExtras, successCallback)
            logInfo("requestPinAppWidget", "ApplyLocal")
        } catch (e: Throwable) {
            e.message?.let { logInfo(it, "ApplyLocal") }
            ReportHelper.reportMessage("app_create_widget", "can create widget error: ${e.message}")
        }
    }

    private fun showPermissionTips() {
        TextConfirmDialog(
            "缺少权限",
            "您的设备缺少权限，无法直接在App中添加小组件，请前往桌面手动添加。步骤：\n1. 长按桌面空白处\n2. 选择添加小组件/小部件/挂件/插件\n3. 找到此应用的[贴纸小组件]添加即可",
            {},
            confirmText = "知道了"
        ).show(activity.supportFragmentManager, "add_widget_tips")
    }

    /**
     * Always returns false; pinWidget ignores the value.
     */
    private fun showPermissionGuide(): Boolean {
        PermissionGuideDialog({ openPermissionEditor() }, { showPermissionTips() }).show(
            activity.supportFragmentManager,
            "showRequestPermissionGuide"
        )
        return false
    }

    /**
     * TEMPLATE_PATH keys the template path in both the callback intent and the pin extras bundle.
     */
    companion object {
        private const val ADD_REQUEST_ACTION = "dw_add_widget"
        const val REQUEST_CODE = 1008
        const val TEMPLATE_PATH = "template_path"
    }
}
