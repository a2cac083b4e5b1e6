/*
 * A local property read by invocation, with getter and delegate.
 */
package reflect

interface LocalProperty<T> : MemberBase<T>, () -> T {
  val getter: LocalGetter<T>
  val delegate: Any?

  interface LocalGetter<T> : MemberBase.Accessor<T>, () -> T
}
