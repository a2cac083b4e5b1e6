/*
 * Gson envelope for a poem response, with a "status" string and the poem under "data".
 */
package app.poetry

import com.google.gson.annotations.SerializedName

class PoetryResponse(
    @JvmField
    @SerializedName("status")
    val status: String = "", // "success"

    @JvmField
    @SerializedName("data")
    val poetry: Poetry = Poetry()
) {
    fun getPoetry() = poetry

    fun isSuccess(): Boolean {
        // The comparison is exact and case-sensitive, so a missing status (default "") counts as
        // failure.
        return status == "success"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoetryResponse) return false

        if (status != other.status) return false
        if (poetry != other.poetry) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + poetry.hashCode()
        return result
    }

    override fun toString(): String {
        return "PoetryResponse(status=$status, poetry=$poetry)"
    }


}
