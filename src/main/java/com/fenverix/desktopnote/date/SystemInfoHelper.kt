/*
 * Gives access to the installed non-system apps, cached after the first call, plus per-package
 * foreground time and label lookups, all through the application context. getAppUseTime also
 * rewrites the shared totalUseTime, so that field reflects only the most recent call.
 */
package com.fenverix.desktopnote.date

import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.fenverix.common.app.DwApplication

object SystemInfoHelper {

    /**
     * Filled on the first getAppsInfo call and never cleared, so apps installed later stay
     * unlisted for the life of the process.
     */
    private var packageListInfo: List<AppInfo>? = null

    @SuppressLint("WrongConstant")
    fun getAppUseTime(packageName: String): Long {
        var use = 0L
        (DwApplication.context.getSystemService("usagestats") as UsageStatsManager?)?.let {
            val end = System.currentTimeMillis()
            // The window covers only the last hour, 60*60*1000 = 3,600,000 ms ending now. A null
            // service leaves use at 0 and totalUseTime unchanged.
            val list = it.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                end - 60 * 60 * 1000,
                end
            )
            totalUseTime = 0
            list.forEach { s ->
                totalUseTime += s.totalTimeInForeground
                if (s.packageName == packageName) {
                    // If several entries share the package, the last one seen is kept rather than
                    // summed.
                    use = s.totalTimeInForeground
                }
            }
        }
        return use
    }

    var totalUseTime = 0L

    @SuppressLint("QueryPermissionsNeeded")
    fun getAppsInfo(): List<AppInfo> {
        if (packageListInfo != null) {
            return packageListInfo!!
        }
        val appInfoList = mutableListOf<AppInfo>()
        val mPackageManager: PackageManager = DwApplication.context.packageManager
        val mPackageInfo = mPackageManager.getInstalledPackages(0)
        for (p in mPackageInfo) {
            //非系统应用
            if ((p.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                val appName = p.applicationInfo.loadLabel(mPackageManager).toString()
                val packageName = p.packageName
                val icon = p.applicationInfo.loadIcon(mPackageManager)
                appInfoList.add(AppInfo(icon, appName, packageName))
            }
        }
        packageListInfo = appInfoList
        return appInfoList
    }

    fun getAppNameByPackage(packageName: String): String? {
        // Any lookup failure, such as a package that is not installed, returns null instead of
        // throwing.
        return try {
            val pm: PackageManager = DwApplication.context.packageManager
            val info = pm.getApplicationInfo(packageName, 0)
            info.loadLabel(pm).toString()
        } catch (e: Exception) {
            null
        }
    }

     fun getDeviceBrand(): String? = Build.BRAND

    /**
     * A null brand matches neither string, so the result is false.
     */
    fun isXiaomiSystem() = getDeviceBrand().let { (it == "Xiaomi") || (it == "Redmi") }


}
