/*
 * Plain holder for a poem's content, author and dynasty, with no Gson key annotations.
 */
package com.fenverix.libmodel.template.model

data class PoetryInfo(
        var content: String = "",
        var author: String = "",
        var dynasty: String = ""
)
