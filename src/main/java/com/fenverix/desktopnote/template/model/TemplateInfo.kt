/*
 * Describes a template by id, name, path, update time and cover; every field has a default.
 */
package com.fenverix.desktopnote.template.model

data class TemplateInfo(
    val id: String = "",
    val name: String = "",

    val path: String = "",
    val updateTime: Long = 0L,
    val cover: String = "",
    /**
     * 是否是基础模板
     */
    val isBaseWidget: Boolean = false
)
