/*
 * A singleton comparator for descending order, the mirror of NaturalOrderComparator. It holds no
 * state, so one instance serves every caller.
 */
package d4

internal object ReverseOrderComparator : Comparator<Comparable<Any>>  {
    /**
     * Swapped arguments give descending order, and reversing returns NaturalOrderComparator.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
