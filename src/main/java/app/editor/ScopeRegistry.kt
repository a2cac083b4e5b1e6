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
     * Unlike getScope this is not synchronized, so it can race with a concurrent getScope for the
     * same card.
     */
    fun cancelScope(cardId: Int) {
        scopes[cardId]?.let { scope ->
            scope.cancel()  // 取消所有协程
            // Removes only if the entry is still this scope, so a replacement registered meanwhile
            // is kept.
            scopes.remove(cardId, scope)  // 从映射中移除
        }
    }
}
