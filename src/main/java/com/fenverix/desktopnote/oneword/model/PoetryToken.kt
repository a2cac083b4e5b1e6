/*
 * Token reply whose data field holds the token string; isSuccess requires status to equal success.
 */
package com.fenverix.desktopnote.oneword.model

data class PoetryToken(
    val status: String = "",
    val data: String = ""
) {
    fun isSuccess(): Boolean {
        return status == "success"
    }
}
