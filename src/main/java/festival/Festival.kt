/*
 * Pairs a festival name with its dateTime, and wraps a list of them in the object that
 * FestivalRepository stores as JSON.
 */
package festival

data class Festival(val name: String, val dateTime: Long)

class FestivalList(private val days: List<Festival>) {
    fun getDays(): List<Festival> = days
}
