/*
 * Read-only animation values; JSON keys x and y fill endX and endY, which default to -1f, and
 * scale defaults to 1f.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class AnimInfo(
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("x") val endX: Float = -1f,
    @SerializedName("y") val endY: Float = -1f,
    @SerializedName("scale") val scale: Float = 1f,
    @SerializedName("angle") val angle: Float = 0f,
)
