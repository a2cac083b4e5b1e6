/*
 * Gson envelope for a token response. The token string is carried in "data", next to a "status"
 * string.
 */
package app.poetry

import com.google.gson.annotations.SerializedName

/**
 * token 返回数据
 */
class PoetryToken(
    @JvmField
    @SerializedName("status")
    val status: String = "", // "success"

    @JvmField
    @SerializedName("data")
    val data: String = ""
) {

    fun getData() = data

    fun isSuccess(): Boolean {
        // Returns true only for the exact string "success", so an empty or differently cased
        // status counts as failure.
        return status == "success"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoetryToken) return false

        if (status != other.status) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "PoetryToken(status=$status, data=$data)"
    }


}
