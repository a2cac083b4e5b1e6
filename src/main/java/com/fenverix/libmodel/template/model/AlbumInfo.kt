/*
 * Gallery settings mapped by Gson; layout type and album size both default to 2, and the album id
 * defaults to empty.
 */
package com.fenverix.libmodel.template.model

import com.google.gson.annotations.SerializedName

data class AlbumInfo(
    /**
     * 画廊的展示方式
     */
    @SerializedName("layout_type")
    var layoutType: Int = 2,

    /**
     * 画廊内展示列表尺寸
     */
    @SerializedName("album_size")
    var albumSize: Int = 2,

    /**
     * 画廊id
     */
    @SerializedName("album_id")
    var albumId: String = ""
)
