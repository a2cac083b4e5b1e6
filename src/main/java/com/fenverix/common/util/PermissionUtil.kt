/*
 * Checks and requests one runtime permission at a time; check uses the application context, while
 * request needs an Activity to show the system dialog.
 */
package com.fenverix.common.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenverix.common.app.DwApplication

object PermissionUtil {

    /**
     * 检查是否拥有相应权限
     *
     * @return true表示已有权限，false表示没有权限
     */
    fun check(permission: String):Boolean = ContextCompat.checkSelfPermission(
        DwApplication.context,
        permission
    ).run { this == PackageManager.PERMISSION_GRANTED }


    /**
     * 申请权限
     */
    fun request(activity: Activity, permission: String, requestCode:Int) {
            // The user's answer comes back to the activity's permission result callback, tagged
            // with this requestCode.
            ActivityCompat.requestPermissions(activity, arrayOf(permission),requestCode)
    }
}
