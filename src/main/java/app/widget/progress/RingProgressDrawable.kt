/*
 * Draws a circular progress ring. A full circle in emptyColor forms the track, and each item adds
 * an arc clockwise from twelve o'clock, sized value over maxValue of 360 degrees. The stroke width
 * is set at construction to 0.113 of the smaller side. One-degree round-capped arcs are added at
 * the start and end of the filled part.
 */
package app.widget.progress

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import app.card.model.ProgressItem
import app.helper.logMessage
import app.ui.PaintedDrawable
import kotlin.math.atan
import kotlin.math.min

class RingProgressDrawable(width:Int,height: Int) : PaintedDrawable(width,height) {
    var items =listOf<ProgressItem>()
    var emptyColor="#7f7f7f"
    var maxValue=100f
    var strokeWidth=50f
    init {

        paint.style= Paint.Style.STROKE
        paint.strokeCap=Paint.Cap.ROUND
        strokeWidth=min(width,height)*0.113f
        paint.strokeWidth=strokeWidth
    }
    override fun draw(canvas: Canvas) {
        paint.color= Color.parseColor(emptyColor)
        logMessage("width=$width, bound=${bounds.width()}")
        val x0= bounds.width()/2.0f
        val y0= bounds.height()/2.0f
        // Pulling the radius in by half a stroke keeps the whole stroke inside the bounds.
        val r=min(x0,y0) - strokeWidth/2
        val sa=strokeWidth/2.0
        // ha is atan of half the stroke over r plus half the stroke, in degrees. Arcs are skipped
        // until the running sweep passes it.
        val ha=Math.toDegrees(atan(sa/(r+sa)))

        val rectF=RectF(x0-r,y0-r,x0+r,y0+r)

        canvas.drawCircle(x0,y0,r,paint)
        if(items.isEmpty())
            return
        // Butt caps let neighbouring arcs meet flush; rounded ends are added separately below.
        paint.strokeCap=Paint.Cap.BUTT
        var startAngle=-90.0f
        var a=0.0f
        var aa=0.0f
        items.forEach { item->
            paint.color= Color.parseColor(item.color)
            a=item.value/maxValue * 360f
            aa+=a
            if(aa>ha)
                canvas.drawArc(rectF,startAngle,a,false,paint)
            startAngle+=a
        }
        logMessage("startAngle=$startAngle, hAngle=$ha, itemAngle=$a")
        // 250 is -90 plus 340 degrees of sweep. The end cap is drawn only while the fill stops
        // short of that and the last item's sweep exceeds ha.
        if(startAngle < 250.0f && a>ha){
            paint.strokeCap=Paint.Cap.ROUND
            canvas.drawArc(rectF,startAngle,1.0f,false,paint)
        }
        // Once some fill exists and it stops short of 340 degrees, a round cap in the first item's
        // color is drawn at the start.
        if(startAngle > -90.0f && startAngle < 250.0f){
            paint.strokeCap=Paint.Cap.ROUND
            paint.color= Color.parseColor(items[0].color)
            canvas.drawArc(rectF,-90.0f,1.0f,false,paint)
        }
    }

    fun setData(progressItems:List<ProgressItem>){
        this.items=progressItems
    }

}
