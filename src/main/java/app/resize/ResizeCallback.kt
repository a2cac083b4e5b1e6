/*
 * Operations that toggle handles and border and request relayout or redraw.
 */
package app.resize

interface ResizeCallback {
    fun setHandlesVisible(visible: Boolean)
    fun showBorder()
    fun hideBorder()
    fun refreshLayout()
    fun invalidate()
}
