/*
 * Pairs a display text with the callback run when the item is chosen.
 */
package app.ui

data class SelectItem(val text: String, val clickListener: () -> Unit)
