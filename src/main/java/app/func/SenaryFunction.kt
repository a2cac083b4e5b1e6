/*
 * Names the function type that takes six arguments and returns a result.
 */
package app.func

typealias SenaryFunction<P0, P1, P2, P3, P4, P5, R> = (p0: P0, p1: P1, p2: P2, p3: P3, p4: P4, p5: P5) -> R
