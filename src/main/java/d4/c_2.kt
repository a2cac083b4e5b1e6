package d4

internal object c_2 : Comparator<Comparable<Any>>  {
    /**
     * Swapped arguments give descending order, and reversing returns b_2.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = b_2
}
