/*
 * Holds the template version; getVersionInt drops the dots, so "1.6.0" becomes 160, and any input
 * that cannot be parsed yields 0.
 */
package com.fenverix.libmodel.template

object TemplateVersion {
    const val version = "1.6.0"
    const val versionInt = 160

    fun getVersionInt(version: String): Int {
        var versionInt = 0
        try {
            versionInt = version.replace(".", "").toInt()
        } catch (e: Exception) {
        }

        return versionInt
    }
}
