/*
 * Builds a handler on the main looper and wraps it in HandlerExceptionHandler, which is exposed as
 * main. main is null if anything during construction throws. createHandler prefers an asynchronous
 * handler: from API 28 it calls createAsync by reflection. Below that it tries the three-argument
 * constructor. Otherwise it returns an ordinary Handler.
 */
package app.ui.exception

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

object MainHandlerFactory {
    val main: ExceptionHandlerElement? = runCatching {
        HandlerExceptionHandler(
            createHandler(Looper.getMainLooper(), true)
        )
    }.getOrNull()


    @Volatile
    private var choreographer: Choreographer? = null

    @VisibleForTesting
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // A synchronous request, or a device below Jelly Bean, gets a plain Handler straight away.
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            if (isAtLeastP) {
                // Handler#createAsync with Looper is available from API level No.28.
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                    return constructor.newInstance(looper, null, true)
                } catch (unused: NoSuchMethodException) {
                    // Falls back to a plain handler below
                }
            }
        }
        return Handler(looper)
    }
}
