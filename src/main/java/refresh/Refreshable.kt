/*
 * A single no-argument method that each page implements however its data loads.
 */
package refresh

/**
 * A page that reloads its data when asked from outside.
 */
interface Refreshable {
    fun refresh()
}
