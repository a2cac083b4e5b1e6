package a2

/**
 * The stored list of time nodes.
 */
data class ClassDao(val list: MutableList<CalendarDao> = ArrayList())
