/*
 * Stores the install flag through PrefUtil, reading true when it was never set.
 */
package com.fenverix.common.pref

object PrefRepository {
    fun getInstall(): Boolean {
        return PrefUtil.getBoolean(PrefKey.INSTALL, true)
    }
    fun setInstall(install: Boolean) {
        return PrefUtil.putBoolean(PrefKey.INSTALL, install)
    }
}
