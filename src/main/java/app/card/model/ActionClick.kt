/*
 * Holds a click action's name and deeplink, both empty by default.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class ActionClick(
    @SerializedName("name") var name: String = "",
    @SerializedName("deeplink") var deeplink: String = ""
)
