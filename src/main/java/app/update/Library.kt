/*
 * Holds one library's name, link, description and author as an immutable value.
 */
package app.update

data class Library(
    val name: String,
    val url: String,
    val des: String,
    val author: String
)
