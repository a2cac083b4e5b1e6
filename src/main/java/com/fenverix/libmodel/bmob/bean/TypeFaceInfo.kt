/*
 * Holds a typeface's key and URL with account and pas strings, all defaulting to empty strings.
 */
package com.fenverix.libmodel.bmob.bean

data class TypeFaceInfo(
    val key: String = "",
    val url: String = "",
    val account: String = "",
    val pas: String = ""
)
