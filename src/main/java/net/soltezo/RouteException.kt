/*
 * Collects connection failures: the first one is the cause, and each later one is attached to it
 * as suppressed and kept as the latest.
 */
package net.soltezo

import java.io.IOException

/** A [RuntimeException] that combines multiple [IOException]s.  */
class RouteException(
    val firstConnectException: IOException,
) : RuntimeException(firstConnectException) {
    var lastConnectException: IOException = firstConnectException
        private set

    fun addConnectException(e: IOException) {
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }
}
