/*
 * Sets the system wallpaper to one image chosen at random from the album whose id is stored in
 * WebDavSettings.wallPaperAlbumId. It returns without a change if the album is missing or empty.
 */
package com.fenverix.desktopnote.widget.service

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import app.repository.WebDavSettings
import album.store.AlbumStore
import app.helper.logMessage
import app.helper.showToastAsync
import java.util.Random

class UpdateWallpaperService : BaseWidgetService() {

    override suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int) {
        showToastAsync("更换中")
        val albumId = WebDavSettings.wallPaperAlbumId
        val album = AlbumStore.loadAlbum(albumId) ?: return
        // This guard is required because nextInt(0) throws.
        if (album.pathList.isEmpty()) return
        val random = Random()
        // The index is uniform over 0 to size-1, so repeat picks are possible.
        val index = random.nextInt(album.pathList.size)
        val path = album.pathList[index]
        setWallpaper(path)
    }

    /**
     * Errors thrown while decoding or setting the wallpaper are logged and shown as a toast rather
     * than propagated.
     */
    private suspend fun setWallpaper(path: String) {
        try {
            val bitmap = BitmapFactory.decodeFile(path)
            val wallpaperManager = WallpaperManager.getInstance(this@UpdateWallpaperService)
            wallpaperManager.setBitmap(bitmap)
        } catch (e: Exception) {
            logMessage("设置壁纸失败: " + e.message)
            showToastAsync("设置壁纸失败")
        }
    }
}
