/*
 * Gson model for a quotation, mapping the JSON keys hitokoto, from and from_who onto three
 * nullable properties. Equality and hashing cover all three fields.
 */
package app.poetry

import com.google.gson.annotations.SerializedName

class OneWord {
    @SerializedName("hitokoto")
    var sentence: String? = null

    @SerializedName("from")
    var source: String? = null

    @SerializedName("from_who")
    var author: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OneWord) return false

        if (sentence != other.sentence) return false
        if (source != other.source) return false
        if (author != other.author) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0 and is folded in with the usual multiplier of 31.
        var result = sentence?.hashCode() ?: 0
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints the JSON key names rather than the property names.
        return "OneWord(hitokoto=$sentence, from=$source, from_who=$author)"
    }
}
