/*
 * Envelope of a poetry reply; isSuccess is true only when status exactly matches success, case
 * included.
 */
package com.fenverix.desktopnote.oneword.model

import com.google.gson.annotations.SerializedName

data class PoetryResponse(
    @SerializedName("status")
    val status: String = "",
    @SerializedName("data")
    val poetry: Poetry = Poetry()
) {
    //status为"success"时表示成功
    fun isSuccess() = status == "success"
}
