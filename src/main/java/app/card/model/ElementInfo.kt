/*
 * Pairs an element type code, -1 by default, with an untyped element value.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class ElementInfo(
    @SerializedName("element_type") val elementType: Int = -1,
    @SerializedName("element") val element: Any = Any()
)
