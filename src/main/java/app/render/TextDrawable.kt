/*
 * Draws multi-line text inside its bounds with the chosen alignment, vertical placement, typeface
 * and color, and can export a Glide-blurred bitmap. setContent loads the text and paint settings
 * first. draw builds a StaticLayout at the bounds width, then uses measureTextBounds to trim the
 * font's top spacing and place the block vertically. measureHeight and measureWidth let callers
 * size the drawable to the text before createBitmap.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import jp.wasabeef.glide.transformations.BlurTransformation
import app.helper.FileUtil
import app.helper.logInfo
import com.bumptech.glide.load.MultiTransformation
import app.typeface.TypefaceHelper
import app.ui.PaintedDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenverix.common.app.DwApplication
import com.fenverix.desktopnote.R
import kotlin.math.abs

class TextDrawable(width: Int, height: Int) : PaintedDrawable(width, height) {
    val textPaint = TextPaint()

    var text: CharSequence = ""
    var enabled = false
    var horizontalGravity: Int = Gravity.START
    var verticalGravity: Int = Gravity.TOP
    var lineSpacing = 0f

    var blurRadius: Float = 0f

    override fun draw(canvas: Canvas) {
        canvas.save()

        // 提取公共代码块
        val content = text
        val length = content.length
        val width = bounds.width()
        val paint = textPaint

        // The layout is rebuilt on every draw at the current bounds width, so wrapping follows the
        // bounds at draw time.
        val layout = StaticLayout.Builder.obtain(content, 0, length, paint, width)
        // 设置文本对齐方式
        val builder = layout.setAlignment(
            when (horizontalGravity) {
                Gravity.CENTER_HORIZONTAL -> {
                    Layout.Alignment.ALIGN_CENTER
                }
                Gravity.END -> {
                    Layout.Alignment.ALIGN_OPPOSITE
                }
                else -> {
                    Layout.Alignment.ALIGN_NORMAL
                }
            }
        ).setLineSpacing(lineSpacing, 1.0f)

        val staticLayout = builder.build()

        // This local Pair shadows the drawable's bounds, which is why the lines below call
        // getBounds() for the drawable's size.
        val bounds = measureTextBounds(staticLayout)
        // Both values are measured from the baseline. With a fontMetrics.top of -30 and a text
        // bounds top of -22, the shift is -8, lifting the glyph tops to the layout top.
        var textPaddingTop = textPaint.fontMetrics.top - bounds.first.toFloat()
        // With a 100 px tall drawable and 80 px of measured text, center gives 10 and bottom gives
        // 20; any other gravity gives 0.
        val marginTop = when (verticalGravity) {
            Gravity.CENTER_VERTICAL -> {
                (getBounds().height() - bounds.second) / 2f
            }

            Gravity.BOTTOM -> {
                getBounds().height().toFloat() - bounds.second
            }
            else -> {
                0f
            }
        }

        // Any positive blur adds a fixed 8 px downward offset, whatever its size.
        val blurValue = if (blurRadius > 0) {
            8
        } else {
            0
        }

        logInfo("[$horizontalGravity, $verticalGravity] paddingTop=$textPaddingTop, marginTop=$marginTop blurValue=${blurRadius}", "TextDrawable")
        canvas.translate(0f, textPaddingTop + marginTop + blurValue)

        staticLayout.draw(canvas)
        canvas.restore()
    }

    /**
     * Measures the whole string in one getTextBounds call, so the height covers the tallest glyphs
     * of all lines together. The line gap is the first line's bottom minus that height and the top
     * padding. For example, height 20, first bottom 30, no padding and 3 lines give a gap of 10
     * and a total of 20*3 + 10*2 = 80.
     */
    fun measureTextBounds(staticLayout: StaticLayout): Pair<Int, Int> {
        val text = text.toString()

        val bounds = Rect()
        this.textPaint.getTextBounds(text, 0, text.length, bounds)

        val textWidth = bounds.width()
        val textHeight = bounds.height()

        val lineHeight = staticLayout.getLineBottom(0) - textHeight - abs(staticLayout.topPadding)
        val totalHeight = textHeight * staticLayout.lineCount + lineHeight * (staticLayout.lineCount - 1)

        val topMargin = bounds.top

        return topMargin to totalHeight
    }

    fun setContent(
        enabled: Boolean,
        text: CharSequence,
        textSize: Float,
        textColor: String,
        horizontalGravity: Int = Gravity.START, verticalGravity: Int = Gravity.TOP,
        isBold: Boolean,
        typefaceType: String = "type_face_default",
        lineSpacing: Float = 0f,
        blurRadius: Float = 0f,
    ) {
        this.enabled = enabled
        this.text = text
        this.horizontalGravity = horizontalGravity
        this.verticalGravity = verticalGravity
        this.lineSpacing = lineSpacing
        this.blurRadius = blurRadius
        this.textPaint.textSize = textSize
        this.textPaint.color = Color.parseColor(textColor)
        // Two names are built in; any other name goes through TypefaceHelper to a font file.
        val typeface = if (typefaceType == "type_face_serif") {
            if (isBold) {
                Typeface.create(Typeface.SERIF, Typeface.BOLD)
            } else {
                Typeface.create(Typeface.SERIF, Typeface.NORMAL)
            }
        } else if (typefaceType == "type_face_default") {
            getDefaultTypeFace(isBold)
        } else {
            loadTypeface(typefaceType, isBold)
        }
        this.textPaint.typeface = typeface
    }

    fun loadTypeface(typefaceType: String, isBold: Boolean): Typeface {
        val fontFile = TypefaceHelper.fontFile(typefaceType)

        // A missing file and a file that fails to load both fall back to the default face. The
        // failing file is deleted, so later calls take the missing-file path.
        return if (!fontFile.exists()) {
            getDefaultTypeFace(isBold)
        } else {
            kotlin.runCatching {
                Typeface.createFromFile(fontFile).let {
                    return@let if (isBold) {
                        Typeface.create(it, Typeface.BOLD)
                    } else {
                        Typeface.create(it, Typeface.NORMAL)
                    }
                }
            }.onFailure {
                // 字体文件损坏
                FileUtil.instance.deleteRecursively(fontFile)
            }.getOrElse { getDefaultTypeFace(isBold) }
        }
    }

    fun getDefaultTypeFace(isBold: Boolean): Typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

    fun measureHeight(content: CharSequence = this.text): Int {
        // The layout is built without draw's alignment and line spacing, so extra lineSpacing is
        // not counted in this height.
        val staticLayout = StaticLayout.Builder.obtain(content, 0, content.length, textPaint, bounds.width()).build()
        return staticLayout.height
    }

    fun measureWidth(content: CharSequence = this.text): Float {
        // Width of the whole text as one run, with no wrapping.
        return textPaint.measureText(content, 0, content.length)
    }

    override fun createBitmap(): Bitmap {
        val iconBitmap = super.createBitmap()
        // Uses the same blur path as the gradient drawable: blurRadius times 100, with get()
        // blocking until Glide finishes.
        if (blurRadius > 0f) {
            val radius = (blurRadius * 100).toInt()

            // 使用 BlurTransformation 进行模糊
            val blurOptions = RequestOptions.bitmapTransform(MultiTransformation(BlurTransformation(radius)))
            return Glide.with(DwApplication.context)
                .asBitmap()
                .load(iconBitmap)
                .apply(blurOptions)
                .error(R.drawable.image_example)
                .submit()
                .get()
        }
        return iconBitmap
    }
}
