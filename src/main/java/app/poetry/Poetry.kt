/*
 * Gson model for one poem, with its text under "content" and an OriginInfo nested under "origin".
 * Two poems are equal only when their text and every origin field match.
 */
package app.poetry

import com.google.gson.annotations.SerializedName

class Poetry(
    @JvmField
    @SerializedName("content")
    val content: String = "",

    @JvmField
    @SerializedName("origin")
    val originInfo: OriginInfo = OriginInfo()
) {
    fun getContent() = content

    fun getOriginInfo() = originInfo

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Poetry) return false

        if (content != other.content) return false
        // Uses OriginInfo.equals, which compares title, author and dynasty.
        if (originInfo != other.originInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + originInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "Poetry(content=$content, originInfo=$originInfo)"
    }
}
