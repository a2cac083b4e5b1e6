/*
 * Keeps one CoroutineScope per view hash code, created on first request with its own Job and no
 * dispatcher, until cancel stops and drops it.
 */
package com.fenverix.richtextx.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

object CoroutineUtil {
    private val scopeMap = HashMap<Int, CoroutineScope>()

    @Synchronized
    fun getScope(viewHashCode: Int): CoroutineScope {
        val scope = scopeMap[viewHashCode]
        if(scope == null){
            val newScope = CoroutineScope(Job())
            scopeMap[viewHashCode] = newScope
            return newScope
        }else{
            return scope
        }
    }

    /**
     * Unknown keys are ignored; after cancel, getScope builds a fresh scope for that key.
     */
    fun cancel(viewHashCode: Int){
        val scope = scopeMap[viewHashCode]
        if(scope != null){
            scope.cancel()
            scopeMap.remove(viewHashCode, scope)
        }
    }
}
