/*
 * Holds an icon id, a display name and the deep link string for one item.
 */
package deeplink

data class FastItem(
    val icon:Int,
    val name:String,
    val deeplink:String
)
