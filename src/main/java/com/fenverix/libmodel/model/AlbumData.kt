/*
 * One album entry holding id, creation time, name and a mutable list of paths, under snake_case
 * JSON keys.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName

data class AlbumData(
    @SerializedName("id")
    var albumId: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("path_list")
    var pathList: MutableList<String> = mutableListOf()
)
