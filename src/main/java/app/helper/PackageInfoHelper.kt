/*
 * Reads the app's display name and version name from package info that is fetched once, when the
 * object is first used.
 */
package app.helper

import com.fenverix.common.app.DwApplication

object PackageInfoHelper {
    private  val packageManager = DwApplication.context.packageManager
    /**
     * Fetched with flags 0 during object initialization, so the try blocks below guard only the
     * later steps and not this lookup.
     */
    private  val packageInfo = packageManager.getPackageInfo(DwApplication.context.packageName, 0)

    fun getAppName(): String? {
        var app_name: String? = null
        try {
            val packageInfo = packageInfo
            // If labelRes is not a valid string resource, getString throws and the method returns
            // null.
            val labelRid = packageInfo.applicationInfo.labelRes
            app_name = DwApplication.context.resources.getString(labelRid)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return app_name
    }

    fun getVersionName(): String? {
        var version: String? = null
        try {
            val packageInfo = packageInfo
            version = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }
}
