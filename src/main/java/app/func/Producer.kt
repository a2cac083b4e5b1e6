/*
 * Names the function type that takes no arguments and returns a result.
 */
package app.func

typealias Producer<R> = () -> R
