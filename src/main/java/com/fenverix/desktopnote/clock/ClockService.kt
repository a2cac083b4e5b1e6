/*
 * Runs a check-in for a widget template when an intent arrives, at most once per 24 hours per
 * template path unless the intent forces it. It first tries `LoginHelper.clock()`. If that fails
 * and a stored account and password exist, it logs in and tries exactly once more. The template is
 * loaded either way, and only success records the time and refreshes every widget.
 */
package com.fenverix.desktopnote.clock

import android.content.Intent
import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.clock.reajason.LoginHelper
import app.media.TemplateHelper
import app.widget2.WidgetHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService

class ClockService : BaseWidgetService() {
    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        intent ?: return
        val templatePath = intent.getStringExtra("template_path") ?: return
        val mustClock = intent.getBooleanExtra("key_show_clock", false)
        logD("mustClock=$mustClock", "LoginHelper")
        val lastClockTime =
            PrefUtil.prefs.getLong("last_clock_time$templatePath", 0L)
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an Int. The stored default of 0 makes
        // the first run for a path always pass.
        if (System.currentTimeMillis() - lastClockTime > 24 * 3600 * 1000 || mustClock) {
            var clock = LoginHelper.clock()
            if (!clock) {
                val account = PrefUtil.getString("clock_account", "") ?: ""
                val pas = PrefUtil.getString("clock_pas", "") ?: ""
                // Login is skipped when either stored value is empty, and `clock()` is retried
                // only when `login` returns true.
                if (account.isNotEmpty() && pas.isNotEmpty()
                    && LoginHelper.login(
                        account,
                        pas
                    )
                ) clock = LoginHelper.clock()
            }
            TemplateHelper.loadTemplate(templatePath)
            // Only a done clock refreshes the widgets: each build of the item starts this service again.
            if (clock) {
                // The timestamp is keyed by template path and written only on success, so a failed
                // attempt is tried again on the next intent instead of a day later.
                PrefUtil.getEditor().putLong(
                    "last_clock_time$templatePath",
                    System.currentTimeMillis()
                ).apply()
                WidgetHelper.updateAllWidget()
            }
        }
    }
}
