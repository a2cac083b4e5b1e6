/*
 * Renders wrapped, styled text inside the drawable's bounds. setTextParams stores the text,
 * gravity and line spacing and configures the shared TextPaint, including a typeface chosen by key
 * and possibly loaded from a font file. draw and both measuring helpers read that paint. draw
 * rebuilds a StaticLayout at the bounds width on each call and shifts it vertically for baseline
 * and bottom alignment.
 */
package com.fenverix.desktopnote.text.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity

import com.fenverix.common.util.FileUtil
import com.fenverix.common.view.BaseDrawable
import com.fenverix.desktopnote.text.typeface.TypefaceHelper

class TextDrawable(width: Int, height: Int) : BaseDrawable(width, height) {
    private val textPaint = TextPaint()
    private var text: CharSequence = ""
    /**
     * draw compares this with ==, so only CENTER_HORIZONTAL, END and BOTTOM change anything.
     * Combined flags such as CENTER fall back to normal alignment.
     */
    private var gravity = Gravity.START
    private var extraLineSpace = 0F


    fun setTextParams(
        text: CharSequence,
        textSize: Float,
        textColor: String,
        gravity: Int = Gravity.START,
        isBold: Boolean,
        typefaceType: String = "type_face_default",
        extraLineSpace: Float = 0F
    ) {
        this.text = text
        this.gravity = gravity
        this.extraLineSpace = extraLineSpace
        textPaint.textSize = textSize
        // Color.parseColor throws on an unrecognized string, and by then text, gravity, spacing
        // and size are already updated.
        textPaint.color = Color.parseColor(textColor)
        textPaint.typeface = when (typefaceType) {
            "type_face_serif" -> {
                if (isBold) {
                    Typeface.create(Typeface.SERIF, Typeface.BOLD)
                } else {
                    Typeface.create(Typeface.SERIF, Typeface.NORMAL)
                }
            }
            "fang_zheng_kai_ti",
            "font_fang_song" -> {
                getCustomTypeFace(typefaceType, isBold)
            }
            else -> {
                getDefaultTypeFace(isBold)
            }
        }
    }

    /**
     * A missing file falls back to the default face. If loading throws, the file is deleted so
     * later calls take the missing-file path.
     */
    private fun getCustomTypeFace(type: String, isBold: Boolean): Typeface {
        val file = TypefaceHelper.getTypeFaceFile(type)
        if (!file.exists()) {
            return getDefaultTypeFace(isBold)
        } else {
            return try {
                val typeface = Typeface.createFromFile(file)
                if (isBold) {
                    Typeface.create(typeface, Typeface.BOLD)
                } else {
                    Typeface.create(typeface, Typeface.NORMAL)
                }
            } catch (e: Throwable) {
                FileUtil.deleteFile(file)
                getDefaultTypeFace(isBold)
            }
        }
    }

    private fun getDefaultTypeFace(isBold: Boolean): Typeface {
        return if (isBold) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
    }

    /**
     * Wraps at bounds.width() without the line spacing that draw applies, so multi-line text with
     * a non-zero extraLineSpace can be drawn taller than this value.
     */
    fun getTextHeight(content: CharSequence = text): Int {
        val staticLayout =
            StaticLayout.Builder.obtain(content, 0, content.length, textPaint, bounds.width())
                .build()
        return staticLayout.height
    }

    /**
     * Single-line advance width, with no wrapping.
     */
    fun getTextWidth(content: CharSequence = text): Float {
        return textPaint.measureText(content, 0, content.length)
    }

    override fun draw(canvas: Canvas) {
        val layout: StaticLayout =
            StaticLayout.Builder.obtain(text, 0, text.length, textPaint, bounds.width())
                .setAlignment(
                    when (gravity) {
                        Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER
                        Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
                        else -> Layout.Alignment.ALIGN_NORMAL
                    }
                )
                .setLineSpacing(extraLineSpace, 1F)
                .build()
        // Saved and restored so the translations below don't leak into the caller's canvas.
        canvas.save()
        //手动调整基线对齐
        val adjust = textPaint.fontMetrics.top - textPaint.fontMetrics.ascent
        canvas.translate(0F, adjust)
        if (gravity == Gravity.BOTTOM) {
            //手动调整底部对齐
            val gap = (bounds.height() - layout.height).coerceAtLeast(0)
            canvas.translate(0F, gap.toFloat())
        }
        layout.draw(canvas)
        canvas.restore()
    }

}
