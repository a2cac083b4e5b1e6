/*
 * Coroutine exception handler that acts only on API 26 and 27. There it looks up Thread's static
 * getUncaughtExceptionPreHandler by reflection and passes the exception to the handler that method
 * returns. The lookup result is cached in _preHandler, including a null result.
 */
package app.ui.exception

import android.os.Build
import e4.AbstractCoroutineContextElement
import e4.CoroutineContext
import v4.CoroutineExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier

class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    // Holds `this` until the lookup has run, afterwards the found method or null
    @Volatile
    private var _preHandler: Any? = this

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // On every other API level the exception is ignored here.
        if (Build.VERSION.SDK_INT !in 26..27)
            return
        // Forward the exception to the thread's uncaught exception pre-handler
        val preHandler = findUncaughtPreHandler()?.invoke(null)
        if (preHandler is Thread.UncaughtExceptionHandler)
            preHandler.uncaughtException(Thread.currentThread(), exception)
    }

    fun findUncaughtPreHandler(): Method? {
        // Because `this` marks "not looked up yet", a cached null means the lookup already failed
        // and is not repeated.
        if (_preHandler !== this)
            return _preHandler as Method?
        _preHandler = kotlin.runCatching {
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            // A method that is not public and static is treated as not found, so invoke(null) is
            // only called on a static method.
            if (Modifier.isPublic(method.modifiers) && Modifier.isStatic(method.modifiers)) method else null
        }.getOrNull()
        return _preHandler as Method?
    }
}
