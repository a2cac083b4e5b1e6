/*
 * Origin of a poem as title, author and dynasty, each defaulting to an empty string.
 */
package com.fenverix.desktopnote.oneword.model

import com.google.gson.annotations.SerializedName

data class OriginInfo(
    //标题
    @SerializedName("title")
    val title: String = "",
    //作者
    @SerializedName("author")
    val author: String = "",
    //朝代
    @SerializedName("dynasty")
    val dynasty: String = ""
)
