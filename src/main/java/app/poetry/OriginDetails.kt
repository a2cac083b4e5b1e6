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
     * dynastr under the names its readers use: dynasty (getDynasty for Java) and source; text is
     * also read as sentence.
     */
    val dynasty get() = dynastr

    val source get() = dynastr

    val sentence get() = text

    fun getText() = text
}
