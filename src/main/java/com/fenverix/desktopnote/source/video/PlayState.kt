/*
 * Enumerates five playback states, from INIT through ERROR, as plain constants carrying no data.
 */
package com.fenverix.desktopnote.source.video

enum class PlayState {
    INIT, PLAYING, PAUSE, COMPLETE, ERROR;
}
