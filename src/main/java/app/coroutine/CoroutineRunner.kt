/*
 * Starts a suspend lambda at once on the calling thread, without dispatching, while the completion
 * context's thread-context elements are installed. Both functions take the same path: probe the
 * completion, update the thread context, start, and restore the context in finally. The result or
 * failure is delivered to completion only when the body did not suspend.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

@Suppress("UNCHECKED_CAST")
fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {

    // Every later resume goes to the continuation returned by the probe, not to completion
    // directly.
    val actualCompletion: Continuation<T> =
        probeCoroutineCreated(completion)

    val result = try {
        val context = completion.context
        // 改变 上下文对应的数据
        val oldValue = updateThreadContext(context, null)

        // The inner finally restores the thread context on value, suspension and exception alike.
        try {
            val result = startCoroutineUninterceptedOrReturn(actualCompletion) // 启动协程

            // Once suspended, the coroutine resumes completion itself later, so returning here
            // avoids a second resume.
            if (result === COROUTINE_SUSPENDED) return

            result
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw from the body becomes the completion's failure, and return prevents
        // a success resume after it.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }

    // The start call yields Any?, so the value is cast back to T unchecked.
    actualCompletion.resumeWith(Result.success(result as T))
}

@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val actualCompletion: Continuation<T> =
        probeCoroutineCreated(completion)

    val result = try {
        val context = completion.context
        // 改变 上下文对应的数据
        val oldValue = updateThreadContext(context, null)

        try {
            // Same flow as startCoroutineUndispatched, with receiver passed as the lambda's
            // receiver.
            val result = startCoroutineUninterceptedOrReturn(receiver, actualCompletion) // 启动协程
            if (result === COROUTINE_SUSPENDED) return
            result
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }

    actualCompletion.resumeWith(Result.success(result as T))
}
