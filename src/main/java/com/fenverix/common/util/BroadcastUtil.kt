/*
 * Sends an explicit broadcast with the given action to the clazz component, using
 * DwApplication.context.
 */
package com.fenverix.common.util

import android.content.Intent
import com.fenverix.common.app.DwApplication

class BroadcastUtil {
    fun sendBroadcast(clazz: Class<*>, action: String) {
        val intent = Intent(DwApplication.context, clazz)
        intent.setAction(action)
        DwApplication.context.sendBroadcast(intent)
    }
}
