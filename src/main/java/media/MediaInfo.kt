package media

/**
 * One picked or listed media item: its source (the media store file, or the app it shows), the
 * file path in use, a display name, and, where the source has them, its id, thumbnail, duration
 * in ms, the album of its GIF frames and, for an app, the action that opens it.
 */
data class MediaInfo(
    var uri: String = "",
    var path: String = "",
    var name: String = "",
    var id: String = "",
    var thumbnailPath: String = "",
    var duration: Long = 0,
    var gifAlbum: String = "",
    var action: String = ""
)
