/*
 * Describes a Gson-serialized image element that is also an ElementBase, with helpers that
 * classify it by sourceType, which is not declared among these fields.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

/**
 * When sourceType is 204, isPlayAlbum and isNotPlayAlbum split on whether the marker appears
 * anywhere in albumId, so exactly one of them is true; for any other type both are false.
 */
data class Image(
    @SerializedName("path") var path: String = "",
    @SerializedName("resource_id") val resourceId: Int = 0,
    @SerializedName("scale_type") var scaleType: Int = 4,
    @SerializedName("corner") var corner: Float = 0f,
    @SerializedName("album_id") var albumId: String = "",
    @SerializedName("alpha") var alpha: Float = 1.0f,
    @SerializedName("blur") var blur: Float = 0f,
    @SerializedName("resource_uri") var sourceUri: String = "", // 资源uri
) : ElementBase() {
    /**
     * 类型为 204 且专辑id带有播放卡片标记
     */
    fun isPlayAlbum() = sourceType == 204 &&
            albumId.contains("albumId_play_album")

    /**
     * 类型为 204，非播放卡片封面
     */
    fun isNotPlayAlbum() = sourceType == 204 && !isPlayAlbum()

    /**
     * 类型为 205 的资源
     */
    fun isSpecialType() = sourceType == 205
}
