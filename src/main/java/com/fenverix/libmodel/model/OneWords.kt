/*
 * Plain holder for one quote: text, source, creator and background settings.
 */
package com.fenverix.libmodel.model

data class OneWords(
    var id: Int = 0,
    var text: String = "",
    var from: String = "",
    var backgroundColor: Int = 0,
    var backgroundType: Int = 2000,
    var creator: String = "",
)
