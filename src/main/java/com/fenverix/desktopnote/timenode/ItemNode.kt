/*
 * Mutable data class pairing a name with a Long time.
 */
package com.fenverix.desktopnote.timenode

data class ItemNode(var name: String, var time: Long)
