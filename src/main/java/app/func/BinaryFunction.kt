/*
 * Names the function type that takes two arguments and returns a result.
 */
package app.func

typealias BinaryFunction<P0, P1, R> = (p0: P0, p1: P1) -> R
