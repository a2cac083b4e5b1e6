/*
 * Album record for Gson, where the JSON key id fills albumId; createTime cannot be reassigned,
 * while name and path list can change.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class DwAlbum(
    @SerializedName("id")
    var albumId: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("path_list")
    var pathList: MutableList<String> = mutableListOf()
)
