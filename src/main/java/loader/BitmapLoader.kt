/*
 * Builds a file name under the widget data folder from the widget id, and for an element also its
 * id. It decodes the file only if the file is there.
 */
package loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.helper.FileUtil
import java.io.File

/**
 * Reads back what the last render of a widget kept on disk (app.bitmap.Renderer): the background
 * without its held-back elements, and each held-back element on its own. Null when there is none.
 */
class BitmapLoader {

    fun loadRootBitmap(appWidgetId: Int, context: Context): Bitmap? =
        decode("${FileUtil.instance.getWidgetDataDir()}/bg_$appWidgetId.png")

    fun loadElementBitmap(appWidgetId: Int, elementId: Long): Bitmap? =
        decode("${FileUtil.instance.getWidgetDataDir()}/element_${appWidgetId}_$elementId.png")

    private fun decode(path: String): Bitmap? =
        if (File(path).exists()) BitmapFactory.decodeFile(path) else null
}
