package a2

/**
 * One time node: a name and the moment it falls on (0 while unset).
 */
data class CalendarDao(var name: String, var time: Long)
