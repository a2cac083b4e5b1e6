/*
 * Counts every start and end of widget work in one shared AtomicInteger and logs the new count
 * with each change. The kinds differ only in their log label. Widget placement is kept per id in a
 * ConcurrentHashMap, so any thread can write it.
 */
package startup

import app.helper.logInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Book-keeping of the widget work in flight (jobs, services, provider refreshes, trampoline
 * updates) and of which widget ids the host last reported as placed.
 */
object AppInitializer {
    private const val TAG = "AppInitializer"
    private val running = AtomicInteger(0)
    private val widgetAdded = ConcurrentHashMap<Int, Boolean>()

    fun initialize() = begin("job")

    fun release() = end("job")

    fun onWorkStart() = begin("work")

    fun onWorkEnd() = end("work")

    fun onServiceStart() = begin("service")

    fun beginUpdate() = begin("update")

    fun endUpdate() = end("update")

    fun setWidgetAdded(appWidgetId: Int, added: Boolean) {
        widgetAdded[appWidgetId] = added
    }

    private fun begin(kind: String) {
        // incrementAndGet gives the count after this start, so the first start logs running=1.
        logInfo("$kind start, running=${running.incrementAndGet()}", TAG)
    }

    // Never goes below zero, so an end without a start is only logged.
    private fun end(kind: String) {
        logInfo("$kind end, running=${running.updateAndGet { (it - 1).coerceAtLeast(0) }}", TAG)
    }
}
