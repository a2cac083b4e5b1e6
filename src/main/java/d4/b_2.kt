package d4

internal object b_2 : Comparator<Comparable<Any>>  {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    /**
     * Returns the c_2 singleton, so reversing never creates a new comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = c_2
}
