/*
 * Picks a source by MediaSource. Images, videos and audio go through one media store query that
 * reads the id, file path, display name and, for timed kinds, the duration. Apps come from the
 * package manager's launcher activities. Each list is built in full before it is returned, using
 * the application context.
 */
package media

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.graphics.drawable.toBitmap
import app.helper.FileUtil
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.source.image.MediaSource
import java.io.File

/**
 * The media the pickers list: images and videos from the media store (newest first), the apps of
 * the launcher with their icons, and audio files. A media store item's source is its file, which
 * is also the path in use until it is clipped.
 */
object MediaRepository {
    val instance: MediaRepository get() = this

    fun loadMedia(source: MediaSource): List<MediaInfo> = when (source) {
        // VIDEO_GIF asks for videos with their duration; gifAlbum stays empty here.
        MediaSource.IMAGE -> query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false)
        MediaSource.VIDEO_GIF -> query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true)
        MediaSource.APP_ICON -> loadApps()
    }

    /** 音频列表 */
    fun loadAudio(): List<MediaInfo> = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true)

    private fun query(uri: Uri, timed: Boolean): List<MediaInfo> {
        // DURATION is appended only for timed queries, so column index 3 exists exactly when timed
        // is true.
        val columns = listOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME)
            .plus(if (timed) listOf(MediaStore.MediaColumns.DURATION) else emptyList())
        val list = mutableListOf<MediaInfo>()
        // A null cursor gives an empty list, and use closes the cursor even if reading throws.
        DwApplication.context.contentResolver.query(
            uri, columns.toTypedArray(), null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                // Rows whose DATA path is null are skipped.
                val path = c.getString(1) ?: continue
                // The positional arguments are uri, path, name and id. A null display name falls
                // back to the file's own name, so /x/a.jpg gives a.jpg.
                list.add(MediaInfo(path, path, c.getString(2) ?: File(path).name, c.getLong(0).toString(),
                    duration = if (timed) c.getLong(3) else 0))
            }
        }
        return list
    }

    /** Launcher apps; each icon is written once to the image folder so widgets can draw it. */
    private fun loadApps(): List<MediaInfo> {
        val pm = DwApplication.context.packageManager
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The folder is made before any icon is written into it.
        File(FileUtil.instance.getImageDir()).mkdirs()
        return pm.queryIntentActivities(launcher, 0).map { info ->
            val pkg = info.activityInfo.packageName
            val iconPath = "${FileUtil.instance.getImageDir()}/app_icon_$pkg.png"
            // An icon already on disk is reused as it is, even if the app's icon has changed
            // since.
            if (!File(iconPath).exists()) FileUtil.instance.saveBitmap(iconPath, info.loadIcon(pm).toBitmap())
            // The package name serves as uri, id and action alike.
            MediaInfo(pkg, iconPath, info.loadLabel(pm).toString(), pkg, action = pkg)
        }
    }
}
