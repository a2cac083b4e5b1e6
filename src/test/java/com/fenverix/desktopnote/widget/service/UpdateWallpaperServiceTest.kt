/*
 * Checks that the wallpaper action sets the system wallpaper to a picture from the album chosen in
 * preferences. Two one-colour pictures go into that album, and a pixel of the set wallpaper must
 * be one of the two colours. The companion's picture and album helpers are also used by the music
 * test to make cover pictures.
 */
package com.fenverix.desktopnote.widget.service

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Color
import album.store.AlbumStore
import app.card.model.ActionClick
import app.data.model.AlbumData
import app.helper.FileUtil
import app.media.TemplateHelper
import app.widget2.WidgetRig
import app.widget2.WidgetRig.context
import com.fenverix.common.pref.PrefUtil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UpdateWallpaperServiceTest {
    private val rig = TapRig()

    @Test
    fun theWallpaperActionSetsAPictureOfTheWallpaperAlbum() {
        val colors = listOf(Color.RED, Color.BLUE)
        val paths = colors.map { color -> picture(color) }
        album("wall", paths)
        // the album the wallpaper screen picked
        PrefUtil.putString("wallPaperAlbumId", "wall")
        val template = TemplateHelper.createTemplate()
        // The action goes on the new template's own first element, so it is overlay 0.
        template.elements = template.elements.apply { this[0].actionClick = ActionClick("换壁纸", "update_wallpaper_service") }
        val id = WidgetRig.bind(template)

        rig.tap(id, 0)
        val wallpapers = shadowOf(WallpaperManager.getInstance(context))
        WidgetRig.waitFor { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        // Pixel 4,4 lies inside the 8 by 8 pictures, so either album picture passes.
        assertTrue(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(4, 4) in colors)
    }

    companion object {
        /** A small picture of one colour, saved as a file the way pictures are kept. */
        fun picture(color: Int, name: String = "pic_$color"): String {
            // The default name comes from the colour value, so a second picture of the same colour
            // overwrites the first file.
            val file = File(context.filesDir, "$name.png")
            file.outputStream().use {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            return file.path
        }

        fun album(albumId: String, paths: List<String>) {
            // The album directory is ensured before the album is saved.
            FileUtil.instance.ensureDirectory(FileUtil.instance.getAlbumDir())
            AlbumStore.saveAlbum(AlbumData(albumId = albumId, pathList = paths.toMutableList()))
        }
    }
}
