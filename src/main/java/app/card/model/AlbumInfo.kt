/*
 * Album settings keyed by JSON name; defaults are layoutType 2, albumSize 3 and an empty albumId.
 */
package app.card.model

import com.google.gson.annotations.SerializedName

data class AlbumInfo(
    @SerializedName("layout_type") var layoutType: Int = 2,
    @SerializedName("album_size") var albumSize: Int = 3,
    @SerializedName("album_id") var albumId: String = ""
)
