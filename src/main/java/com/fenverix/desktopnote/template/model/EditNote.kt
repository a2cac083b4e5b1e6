/*
 * Carries a named note's HTML text with its element id and template path.
 */
package com.fenverix.desktopnote.template.model

data class EditNote(
    val name: String,
    val htmlText: String,
    val elementId: String,
    val templatePath: String
)
