/*
 * Draws a horizontal pill-shaped progress bar: a rounded background in bgColor, then one rectangle
 * per ProgressItem whose width is value/maxValue of the bounds width, laid edge to edge. Segments
 * run left to right, or leftward from the right edge when setItemList is called with isForward
 * false. Clipping to the rounded shape lets the segments be plain rectangles.
 */
package com.fenverix.desktopnote.progressbar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import com.fenverix.common.view.BaseDrawable
import com.fenverix.libmodel.template.model.ProgressItem

class LineProgressDrawable (width:Int,height:Int):BaseDrawable(width,height){
    private var items:List<ProgressItem> = emptyList()

    var maxValue:Float = 100f

    var bgColor:String = "#7f7f7f"

    /**
     * Taken from the constructor height, not the bounds, so the ends are full semicircles only
     * when bounds height matches that height.
     */
    private val corner = height/2f

    private var isForward = true

    fun setItemList(progressItems: List<ProgressItem>, isForward:Boolean = true){
        this.items = progressItems
        this.isForward = isForward
    }

    override fun draw(canvas: Canvas) {

        val rect = RectF(bounds)

        var startLeft = rect.left

        val path = Path()
        path.addRoundRect(rect, corner, corner, Path.Direction.CCW)
        // Inverse fill makes the path stand for everything outside the rounded rect. Clipping that
        // out on O+ (or clipping to the plain rounded rect on older versions) limits the square-cornered segments to
        // the rounded shape.
        path.fillType = Path.FillType.INVERSE_EVEN_ODD

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            canvas.clipOutPath(path)
        }else{
            path.fillType = Path.FillType.EVEN_ODD
            canvas.clipPath(path)
        }

        mPaint.color = Color.parseColor(bgColor)
        canvas.drawRoundRect(rect, corner, corner, mPaint)

        if (isForward){
            items.forEach {
                mPaint.color = Color.parseColor(it.color)
                // Value 30 with maxValue 120 on a 400 px bar gives 100 px.
                val tmp = it.value / maxValue * rect.width()
                canvas.drawRect(startLeft,
                    rect.top ,
                    startLeft + tmp,
                    rect.bottom,
                    mPaint)
                // If the values sum past maxValue, later rectangles extend beyond the right edge
                // and are cut off by the clip.
                startLeft += tmp
            }
        }else{
            // 反向时从右边界开始绘制
            startLeft = rect.right
            items.forEach {
                mPaint.color = Color.parseColor(it.color)
                val tmp = it.value / maxValue * rect.width()
                // Subtracting before drawing places each rectangle so it ends where the previous
                // one began, with the first item flush against the right edge.
                startLeft -= tmp
                canvas.drawRect(
                    startLeft,
                    rect.top ,
                    startLeft + tmp,
                    rect.bottom,
                    mPaint)
            }
        }



    }
}
