/*
 * A WidgetUpdateService subclass whose startWork override ignores its intent and does nothing.
 */
package com.fenverix.desktopnote.text

import android.content.Intent
import com.fenverix.common.service.WidgetUpdateService

class LocationService:WidgetUpdateService() {
    override fun startWork(intent: Intent?, flags: Int, startId: Int) {
    }
}
