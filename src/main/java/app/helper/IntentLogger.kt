/*
 * Logs an Intent's extras at debug level, one line per key, followed by a separator line. log,
 * logInfo and logDebug have empty bodies, and isLogEnabled always returns false.
 */
package app.helper

import android.content.Intent
import com.fenverix.common.util.logD

object IntentLogger {
    val instance: IntentLogger get() = this

    fun isLogEnabled(): Boolean = false


    fun log(message: String) {

    }

    fun logInfo(tag: String, message: String) {

    }

    fun logDebug(tag: String, message: String) {

    }

    fun logIntentExtras(intent: Intent?, tag: String) {
        if (intent == null) {
            logD("intent is null", tag)
            return
        }
        // Missing extras iterate over an empty set. IntArray values are logged one element per
        // line as "key -> element", because an array's default toString does not show its
        // contents.
        for (key in intent.extras?.keySet() ?: emptySet<String>()) {
            val value = intent.extras?.get(key)
            if (value is IntArray) {
                value.apply {
                    for (i in indices) {
                        val entry = this[i]
                        logD("$key -> $entry", tag)
                    }
                }
            } else {
                logD("$key -> $value", tag)
            }
        }
        logD("-----------------------------", tag)
    }

}
