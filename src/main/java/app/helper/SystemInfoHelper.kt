/*
 * Gathers device and app facts: launcher apps with labels and icons, a package's label, foreground
 * usage over the last hour, and build brand and OS version. getAppsInfo runs its package query on
 * the IO dispatcher and stores the result in appsCache. getRecentUsageTime rewrites
 * totalForegroundTime, so getTotalForegroundTime reflects only the latest call.
 */
package app.helper

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.fenverix.common.app.DwApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SystemInfoHelper {
    val instance: SystemInfoHelper get() = this

    /**
     * Written by each getAppsInfo call; the getter and setter pass the field straight through.
     */
    private var appsCache: MutableList<AppInfo>? = null
        get() = field
        set(value) { field = value }


    suspend fun getAppsInfo(): List<AppInfo> = withContext(Dispatchers.IO) {
        // the cache is only checked; the launcher apps are always queried again
        if (appsCache != null) {
            appsCache!!
        }

        val apps = ArrayList<AppInfo>()
        val pm: PackageManager = DwApplication.context.packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        // Matches every activity declaring MAIN with LAUNCHER, so an app with two launcher
        // activities appears twice.
        val pkgAppsList = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_ALL)
        for (info in pkgAppsList.toList()) {
            val name = info.activityInfo.loadLabel(pm).toString()
            val packageName = info.activityInfo.packageName
            val icon = info.activityInfo.loadIcon(pm)
            val iconId = info.activityInfo.icon
            val app = AppInfo(icon, iconId, name, packageName)

            apps.add(app)
        }
        appsCache = apps
        return@withContext apps
    }

    fun getAppLabel(packageName: String): String? {
        var appLabel: String? = null
        try {
            val pm = DwApplication.context.packageManager
            // Any failure, such as an unknown package name, is swallowed and null is returned.
            appLabel =
                pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
        } catch (e: Exception) {
        }
        return appLabel
    }

    private var totalForegroundTime = 0L
    fun getRecentUsageTime(packageName: String): Long {
        val usm = DwApplication.context.getSystemService(Context.USAGE_STATS_SERVICE)
                as UsageStatsManager?
        val time = System.currentTimeMillis()
        // One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
        val timeGap = 1000 * 60 * 60L
        var targetTime = 0L
        // A null service leaves targetTime at 0 and totalForegroundTime at its previous value.
        if (usm != null) {
            // Stats come in daily buckets that overlap the last hour. An empty list leaves both
            // totals at 0.
            val appList = usm.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, time - timeGap,
                time
            )
            totalForegroundTime = 0L
            for (entry in appList) {
                totalForegroundTime += entry.totalTimeInForeground
                // If the package appears in several entries, the last entry's time is kept rather
                // than summed.
                if (entry.packageName == packageName) {
                    targetTime = entry.totalTimeInForeground
                }
            }
        }
        return targetTime
    }

    fun getBrand(): String {
        return Build.BRAND
    }

    fun getOsVersion(): String? {
        return Build.VERSION.RELEASE
    }

    fun isXiaomi(): Boolean {
        val brand = getBrand()
        // Exact, case-sensitive match against the two brand strings.
        return "Xiaomi" == brand || "Redmi" == brand
    }

    fun getTotalForegroundTime(): Long {
        return totalForegroundTime
    }
}
