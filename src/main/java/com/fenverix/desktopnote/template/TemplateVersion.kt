/*
 * Holds the current template version and parses version strings into the integers TemplateUpdate
 * compares.
 */
package com.fenverix.desktopnote.template

/**
 * 版本号去掉点后转为整数，如 1.3.0 -> 130，解析失败为 0
 */
object TemplateVersion {
    const val version = "1.3.0"

    const val versionInt = 130

    fun getVersionInt(version: String): Int {
        var versionInt = 0
        try {
            versionInt = version.replace(".", "").toInt()
        } catch (e: Exception) {
        }
        return versionInt
    }
}
