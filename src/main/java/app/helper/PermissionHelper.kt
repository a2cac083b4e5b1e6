/*
 * Checks and requests the storage write permission, using the application context to check and a
 * given activity to request. withStoragePermission runs its callback only when the permission is
 * already held. Otherwise it only starts the system request and never runs or queues the callback,
 * so the caller must retry after the result arrives. runIfStorageGranted never requests.
 */
package app.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenverix.common.app.DwApplication

object PermissionHelper {
    fun withStoragePermission(activity: Activity, callback: () -> Unit){
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            callback.invoke()
        }
    }

    fun runIfStorageGranted(onDenied: (() -> Unit)?, success: () -> Unit) {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            success()
        } else {
            onDenied?.invoke()
        }
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(DwApplication.context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The default 2356 is the request code the activity's permission-result callback receives.
     */
    fun requestPermission(activity: Activity, permission: String, requestCode: Int = 2356) {
        ActivityCompat.requestPermissions(activity,
                arrayOf(permission),
                requestCode);
    }

}
