/*
 * Names the function type that takes one argument and returns a result.
 */
package app.func

typealias UnaryFunction<P0, R> = (p0: P0) -> R
