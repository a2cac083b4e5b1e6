/*
 * Builds the background drawable for a Rect2 card element and fills its color from linked records.
 * applyFillColor rewrites rect.colors in place, so it has to run before buildDrawable for the
 * change to show. buildDrawable converts sizes from dp to px and applies the gradient, border and
 * shadow, and toBitmap renders the result.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Color
import app.card.model.Rect2
import app.helper.ColorUtils
import app.helper.DisplayHelper
import app.note.CalendarUtil
import app.repository.CalendarNoteRepository
import app.repository.ClassTableRepository
import kotlin.math.min

class RectBackgroundFactory {

    fun toBitmap(rect: Rect2): Bitmap {
        return buildDrawable(rect).toBitmap()
    }

    fun buildDrawable(rect: Rect2): GradientRoundRectDrawable {
        // 半径 = (宽度或高度中较小的一个 / 2 - 阴影宽度)
        val minSize = min(rect.width, rect.height)
        val borderWidth = rect.shadowWidth
        // Example: width 100, height 60, shadowWidth 4 and corner 1 give (30 - 4) * 1 = 26 dp,
        // which is then converted to px.
        val radius = (minSize / 2 - borderWidth) * rect.corner
        val drawable = GradientRoundRectDrawable(Color.WHITE, DisplayHelper.instance.dpToPx(radius).toFloat())
        drawable.setSize(
            DisplayHelper.instance.dpToPx(rect.width), DisplayHelper.instance.dpToPx(rect.height)
        )

        val colors = rect.colors

        // 如果只有一个颜色，没法设置渐变, 可以设置成两个相同的颜色
        val gradientColors = (if (colors.size == 1) listOf(colors[0], colors[0]) else colors)
            .map { Color.parseColor(it) }
        drawable.setGradient(gradientColors.toIntArray(), rect.direction, rect.blur)

        if (rect.borderWidth > 0) {
            drawable.setStrokeWidth(DisplayHelper.instance.dpToPxFloat(rect.borderWidth))
        }
        if (rect.shadowWidth > 0) {
            val colorTopLeft = Color.parseColor("#20ffffff")
            val colorBottomRight = Color.parseColor("#20000000")
            // Passes two translucent white entries, then two translucent black ones, to the base
            // drawable, along with the shadow width in px.
            drawable.setColors(
                intArrayOf(colorTopLeft, colorTopLeft, colorBottomRight, colorBottomRight),
                DisplayHelper.instance.dpToPxFloat(rect.shadowWidth)
            )
        }

        return drawable
    }

    fun applyFillColor(rect: Rect2) {
        // Only source types 5, 6 and 9 change the colors, and each replaces the list with a single
        // color. For 5 and 6, runCatching absorbs a non-numeric sourceString, a missing record or
        // an empty colors list, leaving the colors unchanged.
        when (rect.sourceType) {
            5 -> {
                kotlin.runCatching {
                    val id = rect.sourceString.toInt()
                    val calendar = CalendarNoteRepository.getById(id) ?: return@runCatching
                    val defaultColor = "#1A000000"
                    // A record still on the default #1A000000 gets the fixed #24000000 instead of
                    // a mix with the first rect color.
                    val noteColor = if (calendar.backgroundColor != defaultColor) {
                        ColorUtils.mixColor(calendar.backgroundColor, ColorUtils.parseColor(rect.colors[0]))
                    } else {
                        "#24000000"
                    }
                    rect.colors = listOf(noteColor)
                }
            }
            6 -> {
                kotlin.runCatching {
                    val model = ClassTableRepository.getById(rect.sourceString.toInt()) ?: return@runCatching
                    val defaultColor = "#1A000000"
                    val resultColor = if (model.backgroundColor != defaultColor) {
                        ColorUtils.mixColor(model.backgroundColor, ColorUtils.parseColor(rect.colors[0]))
                    } else {
                        "#24000000"
                    }
                    rect.colors = listOf(resultColor)
                }
            }
            // 记事
            9 -> {
                // This branch is not wrapped in runCatching, so a failure here, such as an empty
                // colors list, reaches the caller.
                val note = CalendarUtil.todayNote()
                val colorInt = ColorUtils.parseColor(rect.colors[0])
                val defaultColor = "#1A000000"
                val backgroundColor = if (note.backgroundColor != defaultColor) note.backgroundColor else defaultColor
                rect.colors = listOf(ColorUtils.mixColor(backgroundColor, colorInt))
            }
        }
    }

}
