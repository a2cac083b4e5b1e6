/*
 * Adds a setter that writes a value on a given receiver.
 */
package reflect

interface MutableMemberProp<T, V> : MemberProp<T, V>, MemberBase<V> {
  val setter: Setter<T, V>

  interface Setter<T, V> : PropertyMember<V>, (T, V) -> Unit
}
