package album

import album.store.AlbumStore
import app.data.model.AlbumData
import app.helper.FileUtil
import clip.ClipEngine
import com.fenverix.desktopnote.source.video.VideoDataUtil
import java.io.File

/**
 * Turns a GIF into an album of its frames (50 ms apart) for the GIF player.
 */
class GifAlbumHelper {
    /** Returns the album id and the frame paths; a base album is hidden from the album lists. */
    fun createGifAlbum(gifPath: String, isBaseAlbum: Boolean): Pair<String, List<String>> {
        val albumId = ClipEngine.albumIdOf(gifPath, 0)
        File(FileUtil.instance.getAnimDir()).mkdirs()
        val frames = VideoDataUtil().extractGifFrames(gifPath, albumId)
        AlbumStore.saveAlbum(AlbumData(albumId, System.currentTimeMillis(), File(gifPath).name, frames.toMutableList(), isBaseAlbum))
        return albumId to frames
    }
}
