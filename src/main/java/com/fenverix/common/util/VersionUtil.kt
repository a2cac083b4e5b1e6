/*
 * Reads the app's own name, version code and version name. The PackageInfo is fetched once, when
 * the object is first used, and every getter reads that stored snapshot.
 */
package com.fenverix.common.util

import com.fenverix.common.app.DwApplication

//这里封装一些获取应用名称和版本信息的方法
object VersionUtil {
    //APP的包管理器
    private val packageManager = DwApplication.context.packageManager

    //APP的包信息
    private val packageInfo =
        packageManager.getPackageInfo(DwApplication.context.packageName, 0)

    /**
     * 获取应用程序名称
     */
    fun getAppName(): String? {
        // The label is read through its resource id; when the lookup throws, for example because
        // labelRes is 0, the stack trace is printed and null is returned.
        try {
            val labelRes = packageInfo.applicationInfo.labelRes
            return DwApplication.context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A failure prints the stack trace and returns 0.
     */
    fun getVersionCode(): Int {
        return try {
            packageInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getVersionName(): String? {
        return try {
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
