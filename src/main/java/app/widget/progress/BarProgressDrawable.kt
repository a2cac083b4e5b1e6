/*
 * Draws a stacked progress bar. Each item fills a length proportional to value over maxValue, and
 * segments are laid end to end from the edge that mode selects. Any length left over is painted in
 * emptyColor. Drawing is clipped to a rounded rectangle whose corner radius is half the height
 * times cornerRatio. setData replaces items, mode and cornerRatio together, and colors are parsed
 * from their strings on every draw.
 */
package app.widget.progress

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import app.card.model.ProgressItem
import app.ui.PaintedDrawable

class BarProgressDrawable(width:Int,height: Int) : PaintedDrawable(width,height){
    var items =listOf<ProgressItem>()
    var emptyColor="#7f7f7f"
    var maxValue=100f
    var cornerRatio:Float=1.0f
    // fill direction, one of 2250..2253
    var mode=2250
    override fun draw(canvas: Canvas) {
        val rect= RectF(getBounds())
        val path= Path()
        // A cornerRatio of 1 makes the ends fully round, and 0 makes square corners.
        val r=height / 2.0f * cornerRatio
        path.addRoundRect(rect,r,r, Path.Direction.CCW)
        // With inverse even-odd fill the path stands for everything outside the rounded rect, so
        // clipping it out leaves only the inside drawable.
        path.fillType= Path.FillType.INVERSE_EVEN_ODD
        canvas.clipOutPath(path)



        // A mode outside 2250 to 2253 draws nothing.
        when(mode){
            /// 横向
            2250 ->{
                var left= rect.left
                items.forEach { item->
                    paint.color = Color.parseColor(item.color)
                    // Example: value 25 with maxValue 100 on a 200-pixel-wide rect gives a
                    // 50-pixel segment.
                    val w = item.value / maxValue * (rect.right-rect.left)
                    canvas.drawRect(left,rect.top,left+w,rect.bottom,paint)
                    left +=w
                }
                // The empty part is drawn only when the items sum to less than maxValue; segments
                // running past the edge are clipped away.
                if(left < rect.right) {
                    paint.color=Color.parseColor(emptyColor)
                    canvas.drawRect(left , rect.top, rect.right,rect.bottom,paint)
                }

            }
            /// 反向横向
            2251 ->{
                var right=rect.right
                items.forEach { item->
                    paint.color = Color.parseColor(item.color)
                    val w = item.value / maxValue * (rect.right-rect.left)
                    // Segments grow leftward from the right edge, so the first item sits
                    // rightmost.
                    right -= w
                    canvas.drawRect(right,rect.top,right+w,rect.bottom,paint)
                }
               if(right > rect.left){
                    paint.color=Color.parseColor(emptyColor)
                    canvas.drawRect(rect.left, rect.top, right, rect.bottom,paint)
               }
            }
            /// 纵向
            2253 ->{
                // Segments stack downward from the top edge, so the first item is on top.
                var top=rect.top
                items.forEach { item->
                    paint.color = Color.parseColor(item.color)
                    val h = item.value / maxValue * rect.height()
                    canvas.drawRect(rect.left,top,rect.right,top+h,paint)
                    top += h
                }
                if(top < rect.bottom) {
                    paint.color=Color.parseColor(emptyColor)
                    canvas.drawRect(rect.left, top, rect.right, rect.bottom,paint)
                }
            }
            /// 反向纵向
            2252 ->{
                var bottom=rect.bottom
                items.forEach { item->
                    paint.color = Color.parseColor(item.color)
                    val h = item.value / maxValue * rect.height()
                    // Segments grow upward from the bottom edge, so the first item sits lowest.
                    bottom -= h
                    canvas.drawRect(rect.left,bottom,rect.right,bottom+h,paint)
                }

                if(bottom > rect.top){
                    paint.color=Color.parseColor(emptyColor)
                    canvas.drawRect(rect.left, rect.top , rect.right, bottom,paint)
                }
            }
        }

    }

    fun setData(progressItems:List<ProgressItem>,mode:Int,cornerRatio:Float){
        this.items=progressItems
        this.mode=mode
        this.cornerRatio=cornerRatio

    }
}
