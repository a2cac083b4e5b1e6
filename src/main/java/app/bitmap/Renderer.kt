package app.bitmap

import android.graphics.Bitmap
import app.helper.FileUtil

/**
 * Keeps the pieces of a rendered widget on disk: the background without the held-back elements,
 * and each held-back element on its own, under widget_data as bg_<widgetId>.png and
 * element_<widgetId>_<elementId>.png.
 */
class Renderer {

    private val dir: String
        get() = FileUtil.instance.getWidgetDataDir().also { FileUtil.instance.ensureDirectory(it) }

    fun saveBackground(appWidgetId: Int, bitmap: Bitmap) {
        FileUtil.instance.saveBitmap("$dir/bg_$appWidgetId.png", bitmap)
    }

    fun saveElementBitmap(appWidgetId: Int, elementId: Long, bitmap: Bitmap) {
        FileUtil.instance.saveBitmap("$dir/element_${appWidgetId}_$elementId.png", bitmap)
    }
}
