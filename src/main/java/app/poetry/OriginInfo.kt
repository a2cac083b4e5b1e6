/*
 * Gson model for where a poem comes from: its title, author and dynasty. The @JvmField fields sit
 * beside explicit getters so that Java can read each value either way. Every parameter has a
 * default, so Kotlin also generates a no-arg constructor.
 */
package app.poetry

import com.google.gson.annotations.SerializedName

class OriginInfo(
    @JvmField
    @SerializedName("title")
    val title: String = "",

    @JvmField
    @SerializedName("author")
    val author: String = "",

    @JvmField
    @SerializedName("dynasty")
    val dynasty: String = ""
) {
    fun getAuthor() = author

    fun getDynasty() = dynasty

    fun getTitle() = title

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OriginInfo) return false

        if (title != other.title) return false
        if (author != other.author) return false
        if (dynasty != other.dynasty) return false

        return true
    }

    override fun hashCode(): Int {
        // The fields are non-null, so hashCode is called on each one directly with no null check.
        var result = title.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + dynasty.hashCode()
        return result
    }

    override fun toString(): String {
        return "OriginInfo(title=$title, author=$author, dynasty=$dynasty)"
    }
}
