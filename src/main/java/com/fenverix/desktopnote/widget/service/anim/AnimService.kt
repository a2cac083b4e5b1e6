/*
 * Plays a short animation of one template element on a home-screen widget by pushing frames
 * directly through AppWidgetManager. doWork finds the element, then startAnim loads the widget's
 * root bitmap and the element's bitmap. For each frame, it copies the root, lets renderFrame draw
 * the element scaled, moved and rotated by progress, pushes the result with updateWidget, and
 * waits frameInterval. After the loop, a normal widget refresh runs.
 */
package com.fenverix.desktopnote.widget.service.anim

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.RemoteViews
import app.template.BackgroundBitmap
import com.fenverix.desktopnote.R
import com.fenverix.desktopnote.widget.service.BaseLockService
import kotlinx.coroutines.delay
import loader.BitmapLoader
import app.media.TemplateHelper
import app.card.model.ElementBase
import app.helper.DisplayHelper
import app.helper.logInfo

class AnimService : BaseLockService() {

    /**
     * Frame period in milliseconds.
     */
    private val frameInterval = 42L
    /**
     * Upper bound, in milliseconds, on any element's animation duration.
     */
    private val animDuration = 3 * 1000
    private val tag = "AnimService"

    override suspend fun doWork(intent: Intent, appWidgetId: Int, templatePath: String) {
        // A missing element_id becomes -1, which stops the work below.
        val elementId = intent.getStringExtra("element_id")?.toLong() ?: -1L
        if (appWidgetId <= 0 || elementId == -1L) return
        val element = findElement(templatePath, elementId) ?: return
        startAnim(appWidgetId, element)
        helper.refreshWidget(appWidgetId, true)
    }

    private fun findElement(templatePath: String, elementId: Long): ElementBase? {
        val template = TemplateHelper.loadTemplate(templatePath) ?: return null
        return template.elements.firstOrNull { it.elementId == elementId }
    }

    private suspend fun startAnim(appWidgetId: Int, element: ElementBase) {
        val loader = BitmapLoader()
        val rootBitmap = loader.loadRootBitmap(appWidgetId, this) ?: return
        val elementBitmap = loader.loadElementBitmap(appWidgetId, element.elementId) ?: return
        // 动画时长不超过 animDuration
        val duration = element.animInfo.duration.coerceAtMost(animDuration)
        if (duration <= 0) return

        // The division is integer division, so a 1000 ms duration gives 23 frames. Progress runs
        // 0, 1/23, up to 22/23, about 0.957, and never reaches 1.
        val loopTimes = duration / frameInterval
        for (i in 0L until loopTimes) {
            // Each frame draws on a fresh mutable copy, so earlier frames do not build up on the
            // root bitmap.
            val currentBitmap = rootBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val background = BackgroundBitmap(currentBitmap)
            val progress = i.toFloat() / loopTimes
            val blurred = renderFrame(background, elementBitmap, element, progress)
            updateWidget(appWidgetId, blurred)
            delay(frameInterval)
        }
    }

    // 渲染一帧，根据 progress (0~1) 决定元素的位置和状态
    private fun renderFrame(
        background: BackgroundBitmap,
        elementBitmap: Bitmap,
        element: ElementBase,
        progress: Float
    ): Bitmap {
        val animInfo = element.animInfo
        var nextX = element.x
        var nextY = element.y

        val matrix = Matrix()
        // Scale moves linearly from 1 toward animInfo.scale. With scale 2 and progress 0.5, it is
        // 1.5.
        val nextScale = 1.0f + (animInfo.scale - 1) * progress
        matrix.postScale(nextScale, nextScale)

        logInfo("progress=$progress, $nextScale", tag)

        // An endX of -1 means no horizontal motion. Otherwise endX is a fraction of the free
        // width: a background 1000 px wide, an element 200 px wide and endX 0.5 give a 400 px
        // target, converted to dp.
        if (animInfo.endX != -1f) {
            val blurred = background.blurredBitmap()
            val maxX = DisplayHelper.instance.pxToDp(
                ((blurred.width - elementBitmap.width) * animInfo.endX).toInt()
            )
            nextX = element.x + (maxX - element.x) * progress
        }
        if (animInfo.endY != -1f) {
            val blurred = background.blurredBitmap()
            val maxY = DisplayHelper.instance.pxToDp(
                ((blurred.height - elementBitmap.height) * animInfo.endY).toInt()
            )
            nextY = element.y + (maxY - element.y) * progress
        }

        if (animInfo.angle != 0.0f) {
            // Angle counts full turns, so an angle of 0.5 reaches 180 degrees as progress nears 1.
            // Rotation is about the element's centre.
            matrix.postRotate(360 * animInfo.angle * progress, elementBitmap.width / 2f, elementBitmap.height / 2f)
        }

        // With a transform applied, the new bitmap's size can differ from the element bitmap's
        // size.
        val bitmap = Bitmap.createBitmap(elementBitmap, 0, 0, elementBitmap.width, elementBitmap.height, matrix, true)

        if (animInfo.angle != 0.0f) {
            // When rotating, half the size change in each direction is subtracted so the element's
            // centre stays in place.
            nextX -= DisplayHelper.instance.pxToDp(bitmap.width - elementBitmap.width) / 2f
            nextY -= DisplayHelper.instance.pxToDp(bitmap.height - elementBitmap.height) / 2f
        }

        return drawAt(background, bitmap, nextX, nextY)
    }

    /**
     * Converts the dp position to pixels, draws the element onto the background, and returns the
     * background's blurredBitmap() as the frame.
     */
    private fun drawAt(
        background: BackgroundBitmap,
        elementBitmap: Bitmap,
        x: Float,
        y: Float
    ): Bitmap {
        background.drawAt(
            elementBitmap,
            DisplayHelper.instance.dpToPx(x),
            DisplayHelper.instance.dpToPx(y),
        )
        return background.blurredBitmap()
    }

    /**
     * Each call builds a fresh layout holding a single image view and replaces the widget's whole
     * view tree with it.
     */
    private fun updateWidget(appWidgetId: Int, bitmap: Bitmap) {
        val views = RemoteViews(
            this.packageName,
            R.layout.widget_base_layout
        )
        views.removeAllViews(R.id.widget_root)

        val element = RemoteViews(
            this.packageName,
            R.layout.widget_image_default
        )

        element.setImageViewBitmap(R.id.image, bitmap)

        views.addView(R.id.widget_root, element)

        val wm = AppWidgetManager.getInstance(this)
        wm.updateAppWidget(appWidgetId, views)
    }
}
