/*
 * Gson-mapped album display settings stored under snake_case keys.
 */
package com.fenverix.libmodel.model

import com.google.gson.annotations.SerializedName
import com.fenverix.common.util.FileUtil

data class Album(
    @SerializedName("album_type")
    var type: Int = 2,
    @SerializedName("album_size")
    var albumSize: Int = 2,
    @SerializedName("album_update_time")
    val updateTime: Int = 15 * 60 * 1000,
    @SerializedName("album_dir_path")
    val dirPath: String = FileUtil.IMAGE_DIR_PATH ?: "",
    @SerializedName("dw_album")
    val dwAlbumList: MutableList<DwAlbum> = mutableListOf(),
    @SerializedName("dw_album_ids")
    var dwAlbumIdList: List<String> = mutableListOf()
)
