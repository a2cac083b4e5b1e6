/*
 * Declares a sink for progress values and a source for a selected pair of values.
 */
package com.fenverix.desktopnote.source.video

interface ClipProgressCallback {
    fun setProgress(progress: Long)
    fun getSelectedValue(): Pair<Long, Long>
}
