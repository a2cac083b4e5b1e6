/*
 * Sets the system wallpaper to a random image from the wallpaper group whose id is stored in
 * settings. If the id or the group is missing, the job ends without changing anything.
 */
package com.fenverix.desktopnote.template.bind

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import settings.AppSettings
import util.DebugLog
import wallpaper.WallpaperRepository
import java.util.Random

class UpdateWallpaperService : BaseWidgetService() {

  override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
    DebugLog.toast("更换中")
    val mTemplateId = AppSettings.getWallpaperTemplateId() ?: return
    val group = WallpaperRepository.find(mTemplateId)
    group?.let {
      // A group without images leaves the wallpaper as it is; nextInt needs a positive bound.
      if (it.images.isEmpty()) return
      // The index falls in [0, size); for example, three images give 0, 1 or 2.
      val index = Random().nextInt(it.images.size)
      val image = it.images.get(index)
      setWallpaper(image)
    }
  }

  private suspend fun setWallpaper(filePath: String) {
    // Decode and set errors are caught here, so they are logged and toasted and never reach the
    // base class reporter.
    try {
      val bitmap = BitmapFactory.decodeFile(filePath)
      WallpaperManager.getInstance(this).setBitmap(bitmap)
    } catch (e: Exception) {
      DebugLog.log("设置壁纸失败: ${e.message}")
      DebugLog.toast("设置壁纸失败")
    }
  }
}
