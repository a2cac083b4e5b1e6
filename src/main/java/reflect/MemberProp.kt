/*
 * A property read from a receiver, with getter and per-receiver delegate.
 */
package reflect

interface MemberProp<T, V> : MemberBase<V>, (T) -> V {
  val getter: Getter<T, V>
  fun getDelegate(receiver: T): Any?
  interface Getter<T, V> : MemberBase.Accessor<V>, (T) -> V
}
