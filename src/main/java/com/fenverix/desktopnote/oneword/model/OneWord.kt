/*
 * Mutable, nullable holder for a quote, its source and its author.
 */
package com.fenverix.desktopnote.oneword.model

data class OneWord(
    var hitokoto: String?,
    var from: String?,
    var from_who: String?
)
