/*
 * Poem text plus its origin, read from the JSON keys content and origin.
 */
package com.fenverix.desktopnote.oneword.model

import com.google.gson.annotations.SerializedName

data class Poetry(
    //诗词内容
    @SerializedName("content")
    val content: String = "",
    @SerializedName("origin")
    val originInfo: OriginInfo = OriginInfo()
)
