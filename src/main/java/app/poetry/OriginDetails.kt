package app.poetry

/**
 * These fields carry no SerializedName, so any JSON mapping uses the field names as written.
 */
class OriginDetails(
    @JvmField
    val text: String = "",

    @JvmField
    val author: String = "",

    @JvmField
    val dynastr: String = ""
) {
    fun getAuthor() = author

    /**
     * Returns dynastr under the getter name getDynasty.
     */
    fun getDynasty() = dynastr

    fun getText() = text
}
