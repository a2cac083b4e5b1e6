/*
 * Starts suspend lambdas as coroutines through the context's interceptor and sends any exception
 * thrown while starting to the completion continuation. resumeWithException both fails a
 * continuation and rethrows, so the caller's stack unwinds as well. invokeUndispatchedResult runs
 * a block on the current thread inside a ScopeCoroutine. It returns COROUTINE_SUSPENDED, the final
 * value, or throws the failure.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.unboxState

/**
 * 用异常表示协程的完成情况，随后重新抛出该异常
 * @param e Throwable
 */
fun Continuation<*>.resumeWithException(e: Throwable) {
    // The continuation is failed first. The rethrow then also unwinds the caller, so the error is
    // seen on both sides.
    resumeWith(Result.failure(e))
    throw e
}


/**
 * Resumes this continuation with Unit through its interceptor. If that throws, fCont is failed and
 * the exception propagates.
 */
fun Continuation<Unit>.resumeWithUnit(fCont: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fCont.resumeWithException(e)
    }

}

/**
 * 启动协程
 *
 * @param T 协程结果类型
 * @receiver 协程体
 * @param completion Continuation<T>
 */
fun <T> (suspend () -> T).startCoroutine(
    completion: Continuation<T>
) {
    try {
        // createCoroutineUnintercepted only builds the coroutine. intercepted makes the Unit
        // resume dispatch through the context's interceptor, and that resume starts the body.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}


fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    fCont: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val cont = createCoroutineUnintercepted(receiver, fCont).intercepted()
        // onCancellation is handed to resumeCancellableWith along with the Unit start signal.
        cont.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        fCont.resumeWithException(e)
    }
}

internal fun <T, R> ScopeCoroutine<T>.invokeUndispatchedResult(receiver: R, block: suspend R.() -> T): Any? {

    // 启动协程，协程体抛出的异常按异常完成处理
    val result = try {
        // Runs the block on this thread with this scope coroutine as completion. A thrown
        // exception becomes CompletedExceptionally instead of escaping.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return result.let {

        if (it === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED // 进入挂起状态
        else {
            // Passes the outcome to the job. COMPLETING_WAITING_CHILDREN means children are still
            // running, so the result is reported as suspended.
            val state = makeCompletingOnce(it)

            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else {
                if (state is CompletedExceptionally) {
                    // uCont is the caller's continuation, used to rebuild the stack trace before
                    // throwing.
                    throw recoverStackTrace(state.cause, uCont)
                } else {
                    state.unboxState()
                }
            }

        }
    }
}
