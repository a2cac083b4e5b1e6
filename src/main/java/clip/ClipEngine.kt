package clip

import android.util.Size
import album.store.AlbumStore
import app.data.model.AlbumData
import app.helper.FileUtil
import com.fenverix.desktopnote.source.video.VideoDataUtil
import java.io.File
import kotlin.math.abs

/**
 * Cuts a video (or a GIF) from a start time into frames, kept as a hidden album that the GIF
 * player shows. Frames of the same source and start are reused.
 */
class ClipEngine {
    private val dataUtil = VideoDataUtil()

    fun cancel() {
        dataUtil.cancelled = true
    }

    /** Returns the album id and its first frame; both empty when no frame was taken or it was cancelled. */
    suspend fun clip(path: String, isGif: Boolean, startTime: Long): Pair<String, String> {
        dataUtil.cancelled = false
        val albumId = albumIdOf(path, startTime)
        File(FileUtil.instance.getAnimDir()).mkdirs()
        val frames = if (isGif) dataUtil.extractGifFrames(path, albumId)
        else dataUtil.extractVideoFrames(path, startTime, albumId)
        if (frames.isEmpty() || dataUtil.cancelled) return "" to ""
        AlbumStore.saveAlbum(AlbumData(albumId, System.currentTimeMillis(), File(path).name, frames.toMutableList(), true))
        return albumId to frames[0]
    }

    companion object {
        /** The longer side of a saved frame, in px. */
        private const val FRAME_SIDE = 480f

        fun albumIdOf(path: String, startTime: Long) = "gif_${abs("$path@$startTime".hashCode())}"

        fun framePath(albumId: String, frameTime: Long) = "${FileUtil.instance.getAnimDir()}/${albumId}_$frameTime.png"

        /** Frames larger than [FRAME_SIDE] are scaled down to it; smaller ones stay as they are. */
        fun scaleOf(size: Size) = minOf(1f, FRAME_SIDE / maxOf(size.width, size.height))
    }
}
