/*
 * Pairs a MediaExtractor, with its track already selected, with that track's format.
 */
package com.fenverix.desktopnote.source.video

import android.media.MediaExtractor
import android.media.MediaFormat

data class DecodeInfo(val extractor: MediaExtractor, val mediaFormat: MediaFormat)
