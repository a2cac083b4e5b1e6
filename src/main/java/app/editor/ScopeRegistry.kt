package app.editor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

object ScopeRegistry {
    private val scopes = hashMapOf<Int, CoroutineScope>()

    @Synchronized
    fun getScope(cardId: Int): CoroutineScope {
        return scopes[cardId] ?: run {
            val newScope = CoroutineScope(SupervisorJob())
            scopes[cardId] = newScope
            newScope
        }
    }

    /**
     * Like getScope this is synchronized, so it does not race with a concurrent getScope for the
     * same card.
     */
    @Synchronized
    fun cancelScope(cardId: Int) {
        scopes[cardId]?.let { scope ->
            scope.cancel()  // 取消所有协程
            // Removes only if the entry is still this scope, so a replacement registered meanwhile
            // is kept.
            scopes.remove(cardId, scope)  // 从映射中移除
        }
    }
}
