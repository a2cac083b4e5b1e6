package d4

/** Compares values of two nullable types if they are [Comparable]. */
@PublishedApi
internal fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int =
    if (a === b) 0 else if (a == null) -1 else if (b == null) +1 else (a as Comparable<Any?>).compareTo(b)

/**
 * Returns a comparator that compares [Comparable] objects in natural order.
 *
 * For the reversed natural order comparator, see [Comparator.reversed].
 */
public fun <T: Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
