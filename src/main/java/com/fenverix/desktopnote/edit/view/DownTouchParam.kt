/*
 * Immutable record of the state captured when a touch goes down: position, coordinates and element
 * bounds.
 */
package com.fenverix.desktopnote.edit.view

data class DownTouchParam(
    val touchPosition: Int = 0,
    val downTouchX: Float = 0.0f,
    val downTouchY: Float = 0.0f,
    val downRight: Float = 0.0f,
    val downBottom: Float = 0.0f,
    val downHeight: Float = 0.0f,
    val downWidth: Float = 0.0f
)
