/*
 * Names the function type that takes three arguments and returns a result.
 */
package app.func

typealias TernaryFunction<P0, P1, P2, R> = (p0: P0, p1: P1, p2: P2) -> R
