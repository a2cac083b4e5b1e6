/*
 * Member base adding const and lateinit flags plus an Accessor type.
 */
package reflect

interface MemberBase<T> : ObjectTypeChecker<T> {
    val isConst: Boolean
    val isLateinit: Boolean

    interface Accessor<T> : CallableMember<T>
}
