/*
 * Holds one cloud template's string fields; each defaults to empty, so an instance can be built
 * with no arguments.
 */
package com.fenverix.libmodel.bmob

data class TemplateCloud(
    val templateId: String = "",
    val name: String = "",
    val url: String = "",
    val cover: String = "",
    val author: String = "",
    val account: String = "",
    val pas: String = ""
)
