/*
 * Album record that Gson maps from JSON keys that differ from the Kotlin property names.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, which gives a no-arg constructor, so absent JSON keys keep these
 * defaults.
 */
data class AlbumData(
    @SerializedName("id")
    var albumId: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("path_list")
    var pathList: MutableList<String> = ArrayList(),
    @SerializedName("is_base_album")
    var isBaseAlbum: Boolean = false
)
