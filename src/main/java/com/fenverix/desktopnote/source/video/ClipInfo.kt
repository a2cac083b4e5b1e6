/*
 * Holds an output media path with its clip start and end times.
 */
package com.fenverix.desktopnote.source.video

data class ClipInfo(val outputPath: String, val start: Long, val end: Long,
                     val albumId: String = "")
