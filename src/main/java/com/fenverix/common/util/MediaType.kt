package com.fenverix.common.util

/**
 * The kinds of media the app picks from the media store.
 */
enum class MediaType {
    IMAGE,
    AUDIO,
    VIDEO
}
