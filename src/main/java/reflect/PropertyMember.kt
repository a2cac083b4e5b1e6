/*
 * A callable returning Unit, serving as the supertype of property setters.
 */
package reflect

interface PropertyMember<T> : CallableMember<Unit> {
}
