/*
 * Collects device and app facts from platform services through DwApplication.context: foreground
 * time per package, the installed non-system apps, app labels, manufacturer checks, a device
 * identifier and build strings. getAppUseTime also rewrites totalUseTime as a side effect, so that
 * field holds the sum from the latest call. getAppsInfo builds its list once and returns that same
 * list on every later call.
 */
package com.fenverix.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import com.fenverix.common.app.DwApplication

object SystemInfoHelper {

    /**
     * Queries the last hour (3,600,000 ms) of daily usage stats and returns the matching package's
     * foreground time in ms. It returns 0 when the service is missing or the package is absent; if
     * the package appears in several entries, the last one wins.
     */
    fun getAppUseTime(packageName: String): Long {
        var value = 0L
        val manager: UsageStatsManager? =
            DwApplication.context
                .getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
        if (manager != null) {
            val current = System.currentTimeMillis()
            val usageStatsList: List<UsageStats> =
                manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, current - 3600000, current)
            // Reset and then summed over every entry, so totalUseTime covers all packages in the
            // window, not just the requested one; it is left untouched when the manager is null.
            totalUseTime = 0
            for (usageStats in usageStatsList) {
                val foregroundTime = usageStats.totalTimeInForeground
                totalUseTime += usageStats.totalTimeInForeground
                if (usageStats.packageName == packageName) {
                    value = foregroundTime
                }
            }
        }
        return value
    }

    /**
     * Reads 0 until getAppUseTime has run with a usage stats service available.
     */
    var totalUseTime = 0L

    /**
     * Set only by getAppsInfo and never cleared, so apps installed later are not picked up, and
     * callers share one mutable list.
     */
    private var packageListInfo: MutableList<AppInfo>? = null

    fun getAppsInfo():MutableList<AppInfo>{
        packageListInfo?.let {
            return it
        }
        val mInfoList: MutableList<AppInfo> = mutableListOf()
        val packageManager = DwApplication.context.packageManager
        val flags = 0
        val installedPackages = packageManager.getInstalledPackages(flags)
        for (packageInfo in installedPackages) {
            // An app is kept only when its FLAG_SYSTEM bit is clear.
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) { //不是系统应用
                val info = AppInfo(packageInfo.applicationInfo.loadIcon(packageManager),
                    packageInfo.applicationInfo.loadLabel(packageManager).toString(),
                    packageInfo.packageName)
                mInfoList.add(info)
            }
        }
        packageListInfo = mInfoList
        return mInfoList
    }

     /**
      * Returns null when the package is not installed or any step of the lookup throws.
      */
     fun getAppNameByPackage(packageName: String): String? {
        return try {
            val packageManager = DwApplication.context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            applicationInfo.loadLabel(packageManager).toString()
        } catch (e: Exception) {
            null
        }
    }

    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    /**
     * Exact, case-sensitive comparison of Build.BRAND with two brand strings.
     */
    fun isXiaomiSystem(): Boolean {
        val brand = getDeviceBrand()
        return brand == "Xiaomi" || brand == "Redmi"
    }

    /**
     * Manufacturer in lower case, or "unknown" when it is null or empty; the two brand checks
     * below read this value.
     */
    fun getPhoneBrand(): String {
        return Build.MANUFACTURER?.let {
            if (it.isNotEmpty())
                it.toLowerCase()
            else
                "unknown"
        } ?: "unknown"
    }

    /**
     * True when the manufacturer matches either brand check.
     */
    @SuppressLint("DefaultLocale")
    fun allowAddWidget():Boolean{
        val phoneBrand = getPhoneBrand()

        return isHuaWei(phoneBrand) || isOPPO(phoneBrand)

    }

    /**
     * Reads getPhoneBrand() itself; the phoneBrand parameter is not used, and the same holds for
     * isOPPO.
     */
    fun isHuaWei(phoneBrand:String):Boolean{
        val phoneBrandNow = getPhoneBrand()
        return phoneBrandNow.contains("HUAWEI") || phoneBrandNow.contains("huawei") || phoneBrandNow.contains("honor")
    }

    fun isOPPO(phoneBrand:String):Boolean{
        val phoneBrandNow = getPhoneBrand()
        return phoneBrandNow.contains("OPPO") || phoneBrandNow.contains("oppo")
    }


    /**
     * From Android 10 this returns ANDROID_ID. Below that it uses telephony ids, returns an empty
     * string on Android 6 and later when READ_PHONE_STATE is not granted, and falls back to
     * ANDROID_ID when deviceId is null.
     */
    fun getDeviceId(): String {
        val context: Context = DwApplication.context
        var id: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } else {
            val tm =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android 6.0以上权限判断
                val permission = Manifest.permission.READ_PHONE_STATE
                // Returns an empty string when PermissionUtil.check is false for READ_PHONE_STATE,
                // before the TelephonyManager is touched.
                if (!PermissionUtil.check(permission)) {
                    return ""
                }
            }
            // When a telephony id exists, Android 8 and later read imei instead of deviceId.
            if (tm.deviceId != null) {
                id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tm.imei
                } else {
                    tm.deviceId
                }
            } else {
                id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }
        }
        return id
    }

    fun getSystemDevice(): String? {
        return Build.DEVICE
    }

    fun getSystemVersion(): String? {
        return Build.VERSION.RELEASE
    }

    fun getSystemModel(): String? {
        return Build.MODEL
    }

}
