/*
 * An annotated element that is also a QueryCondition and reports its name.
 */
package reflect

interface NamedDescriptor<T> : QueryCondition, AnnotatedElement {
    fun name(): String
}
