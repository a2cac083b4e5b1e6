package app.wallpaper

import android.app.WallpaperManager
import android.graphics.drawable.Drawable
import com.fenverix.common.app.DwApplication

/**
 * The home screen's current wallpaper, shown behind the widget preview; reading it needs the
 * storage permission that the config screen asks for first.
 */
object WallPaperLoader {
    fun load(): Drawable? = WallpaperManager.getInstance(DwApplication.context).drawable
}
