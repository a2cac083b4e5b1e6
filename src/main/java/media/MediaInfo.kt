package media

/**
 * One picked or listed media item: its content uri, the file path in use, a display name, and,
 * where the source has them, its id, thumbnail, duration in ms and the album of its GIF frames.
 */
data class MediaInfo(
    var uri: String = "",
    var path: String = "",
    var name: String = "",
    var id: String = "",
    var thumbnailPath: String = "",
    var duration: Long = 0,
    var gifAlbum: String = ""
)
