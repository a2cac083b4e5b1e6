/*
 * Picks a random image from the album set as the wallpaper album in settings and applies it as the
 * device wallpaper. startWork reads the album id from SettingRepository, loads the album through
 * AlbumHelper and passes one chosen path to setWallpaper. setWallpaper decodes the file and sets
 * it, and any exception there is logged and toasted.
 */
package com.fenverix.desktopnote.album.service

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import com.fenverix.common.util.logD
import com.fenverix.common.util.toastIO
import com.fenverix.desktopnote.album.util.AlbumHelper
import com.fenverix.desktopnote.widget.service.BaseWidgetService
import com.fenverix.libmodel.repository.SettingRepository
import java.util.Random

class UpdateWallpaperService : BaseWidgetService() {
    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        toastIO("更换中")
        // With no wallpaper album id saved, the service stops right after the toast and the
        // wallpaper is left as it was.
        val wallPaperAlbumId = SettingRepository.getWallPaperAlbumId() ?: return
        AlbumHelper.getDwAlbum(wallPaperAlbumId)?.apply {
            if (pathList.isEmpty()) return@apply
            // nextInt(size) gives 0 to size-1, for example 0 to 2 for three paths, so the index is
            // always valid; the empty check above is needed because nextInt(0) throws.
            val nextInt = Random().nextInt(pathList.size)
            val s = pathList[nextInt]
            setWallpaper(s)
        }
    }

    private suspend fun setWallpaper(path :String){
        try {
            val bitmap = BitmapFactory.decodeFile(path)
            val wallpaperManager =
                WallpaperManager.getInstance(this)
            wallpaperManager.setBitmap(bitmap)
        } catch (e: Exception) {
            logD("设置壁纸失败: ${e.message}")
            toastIO("设置壁纸失败")
        }
    }
}
