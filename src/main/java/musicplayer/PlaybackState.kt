package musicplayer

/**
 * The track the music widget has loaded: the widget and template element it belongs to, and the
 * range to play, in ms.
 */
data class PlaybackState(
    val appWidgetId: Int,
    val musicPath: String,
    val templatePath: String,
    val elementId: Long,
    val startTime: Long,
    val endTime: Long
)
