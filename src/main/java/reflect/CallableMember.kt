/*
 * Adds suspend, inline, external, operator and infix flags to callables.
 */
package reflect

interface CallableMember<T> : ObjectTypeChecker<T>, Function<T> {
  override val isSuspend: Boolean
  val isInline: Boolean
  val isExternal: Boolean
  val isOperator: Boolean
  val isInfix: Boolean
}
