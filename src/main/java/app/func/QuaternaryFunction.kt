/*
 * Names the function type that takes four arguments and returns a result.
 */
package app.func

typealias QuaternaryFunction<P0, P1, P2, P3, R> = (p0: P0, p1: P1, p2: P2, p3: P3) -> R
