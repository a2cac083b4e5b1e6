/*
 * Plays an image element's album as a frame sequence on a home-screen widget. doWork looks the
 * element up in the widget's saved template and loads the widget's root background and the album's
 * path list. It then decodes frames in turn by setting element.path. Each frame is pushed as a
 * fresh composite: a copy of the background with the frame drawn at the element's dp offsets,
 * shown as the layout's only image. Frames aim for 50 ms each, slow decodes skip frames, and the
 * run ends with helper.refreshWidget.
 */
package com.fenverix.desktopnote.widget.service.gif

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.SystemClock
import android.widget.RemoteViews
import album.store.AlbumStore
import loader.BitmapLoader
import app.card.model.ElementBase
import app.card.model.Image
import app.helper.DisplayHelper
import app.helper.logInfo
import app.render.ImageBuilder
import app.template.BackgroundBitmap
import app.template.TemplateLoader
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.service.BaseLockService
import kotlinx.coroutines.delay

class GifPlayService : BaseLockService() {

    /**
     * One builder is reused for every frame of the run.
     */
    private val imageBuilder = ImageBuilder()

    override suspend fun doWork(intent: Intent, appWidgetId: Int, templatePath: String) {
        // A missing extra gives -1, so the lookup only succeeds if an element has that id.
        val elementId = intent.getStringExtra("element_id")?.toLong() ?: -1L
        val element = getElement(appWidgetId, elementId) ?: return
        // Only Image elements are played, and the smart cast gives access to albumId and path; any
        // other element type ends the work quietly.
        if (element !is Image) return
        // 读取小部件的背景图
        val bg_bitmap = BitmapLoader().loadRootBitmap(appWidgetId, this) ?: return
        val album = AlbumStore.loadAlbum(element.albumId) ?: return
        val pathList = album.pathList
        if (pathList.isEmpty()) return

        // ── 帧 0：先解码第一帧 ──────────────────────────────────────────
        val t_start = SystemClock.elapsedRealtime()
        // getBitmap decodes whatever element.path names, so each frame is chosen by setting path
        // on this template element just before the call.
        element.path = pathList[0]
        var src_bitmap = imageBuilder.getBitmap(element)

        // ── 后续帧：逐帧绘制 ───────────────────────────────────────────────
        var idx = 1
        // The frame decoded last is drawn before the next decode starts, so the widget keeps
        // showing it while decoding runs.
        while (idx < pathList.size) {
            // 绘制当前帧，解码下一帧期间继续显示当前帧
            drawFrame(bg_bitmap, src_bitmap, appWidgetId, element)
            val t_decode = SystemClock.elapsedRealtime()
            element.path = pathList[idx]
            src_bitmap = imageBuilder.getBitmap(element)
            val decodeCost = SystemClock.elapsedRealtime() - t_decode

            // 计算实际应播放到的帧索引：
            //   按 50ms/帧 累加，若解码慢则跳帧
            idx += ((decodeCost / 50).toInt()).coerceAtLeast(1)
            logInfo("buildCost=$decodeCost $idx", "GifPlayService")

            // This waits out the rest of the 50 ms slot, for example 20 ms after a 30 ms decode; a
            // decode of 50 ms or more gives no wait.
            val delayMs = (50L - decodeCost).coerceAtLeast(0L)
            delay(delayMs)
        }
        // 绘制最后解码的一帧
        drawFrame(bg_bitmap, src_bitmap, appWidgetId, element)
        delay(50L)
        logInfo("cost=${SystemClock.elapsedRealtime() - t_start}", "GifPlayService")
        helper.refreshWidget(appWidgetId, true)
    }

    /** 从卡片加载 [elementId] 元素 */
    private suspend fun getElement(
        appWidgetId: Int,
        elementId: Long
    ): ElementBase? {
        // Reads the template as saved, without refreshing its data, since this runs once per
        // playback request.
        val loader = TemplateLoader()
        val template = loader.loadTemplate(appWidgetId, disableAutoUpdate = true)
        return template.elements.firstOrNull { it.elementId == elementId }
    }

    /**
     * 将当前帧绘制到背景上。
     *
     * @param bg_bitmap  背景 Bitmap（可变，原地修改）
     * @param src_bitmap 当前帧图片 Bitmap
     */
    private fun applyTransform(
        bg_bitmap: BackgroundBitmap,
        src_bitmap: android.graphics.Bitmap,
        offsetXDp: Float,
        offsetYDp: Float
    ): android.graphics.Bitmap {
        // drawAt paints onto the wrapped bitmap in place, with the offsets converted from dp to
        // pixels, and the blurredBitmap result is what gets displayed.
        bg_bitmap.drawAt(src_bitmap,
            DisplayHelper.dpToPx(offsetXDp),
            DisplayHelper.dpToPx(offsetYDp))
        return bg_bitmap.blurredBitmap()
    }

    private fun drawFrame(
        bgBitmap: android.graphics.Bitmap,
        srcBitmap: android.graphics.Bitmap,
        appWidgetId: Int,
        element: ElementBase
    ) {
        // A mutable copy is drawn on for each frame, so the loaded background stays untouched and
        // earlier frames never build up on it.
        val result = bgBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true)
        val bg_bitmap = applyTransform(
            bg_bitmap = BackgroundBitmap(result),
            src_bitmap = srcBitmap,
            offsetXDp = element.x,
            offsetYDp = element.y
        )
        updateWidget(appWidgetId, bg_bitmap)
    }

    private fun updateWidget(
        appWidgetId: Int,
        bg_bitmap: android.graphics.Bitmap
    ) {
        val views = RemoteViews(packageName, R.layout.widget_base_layout)
        // Clearing widget_root before addView keeps exactly one image child per update instead of
        // adding a new one on every frame.
        views.removeAllViews(R.id.widget_root)
        val imageView = RemoteViews(packageName, R.layout.widget_image_default)
        imageView.setImageViewBitmap(R.id.image, bg_bitmap)
        views.addView(R.id.widget_root, imageView)
        AppWidgetManager.getInstance(this)
            .updateAppWidget(appWidgetId, views)
    }
}
