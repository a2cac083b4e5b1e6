/*
 * Kinds of media that MediaRepository.loadMedia can be asked to load.
 */
package com.fenverix.desktopnote.source.image

enum class MediaSource {
    IMAGE,
    APP_ICON,
    VIDEO_GIF;
}
