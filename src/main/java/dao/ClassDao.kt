/*
 * Keeps registered callbacks in a plain list and answers each one, as it is added, with
 * account.ClassDao.isLoggedIn(). release empties the list.
 */
package dao

/**
 * Tells the main screen whether the app is signed in to its cloud account: each registered
 * callback gets the current state at once, and release drops them when the screen goes away.
 */
object ClassDao {
    private val callbacks = mutableListOf<(Boolean) -> Unit>()

    fun addCallback(callback: (Boolean) -> Unit) {
        callbacks.add(callback)
        callback(account.ClassDao.isLoggedIn())
    }

    fun release() {
        callbacks.clear()
    }
}
