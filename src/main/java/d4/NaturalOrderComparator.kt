/*
 * A singleton comparator that defers to each value's own compareTo. It pairs with
 * ReverseOrderComparator, so reversing flips between the two objects.
 */
package d4

internal object NaturalOrderComparator : Comparator<Comparable<Any>>  {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    /**
     * Returns the ReverseOrderComparator singleton, so reversing never creates a new comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
