/*
 * Immutable pair of integer bounds, compared and copied by value.
 */
package com.fenverix.desktopnote.edit.view

data class ActionSelector(val minValue: Int, val maxValue: Int)
