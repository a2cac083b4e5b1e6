/*
 * Describes a named button text source.
 */
package app.button.source

import app.card.model.ElementBase

/**
 * types defaults to empty; extraBlock, when set, is a predicate over ElementBase.
 */
data class BtnTextSource(
    val name: String,
    val types: List<Int> = emptyList(),
    val extraBlock: ((ElementBase) -> Boolean)? = null
)
