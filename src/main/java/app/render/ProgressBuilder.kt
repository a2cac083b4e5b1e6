/*
 * Builds a progress bar or ring drawable from a ProgressBar2. drawableType 1 gives a bar that uses
 * orientation and corner, and any other value gives a ring; both get the same max value and empty
 * color.
 */
package app.render

import android.graphics.Bitmap
import app.card.model.ElementBase
import app.card.model.NumWidget
import app.card.model.ProgressBar2
import app.widget.progress.BarProgressDrawable
import app.widget.progress.RingProgressDrawable
import app.ui.PaintedDrawable
import app.helper.DisplayHelper

class ProgressBuilder {

    fun buildBitmap(element: ProgressBar2, elementList: List<ElementBase>): Bitmap {
        return createBarBuilder(element, elementList).createBitmap()
    }

    fun createBarBuilder(element: ProgressBar2, elementList: List<ElementBase>): PaintedDrawable {
        // 进度值取自对应的数字元素
        if(element.progressType == 3){
            // For progressType 3, each entry's extra holds the id of a NumWidget in elementList,
            // and that widget's formatted text becomes the entry's value.
            element.valueList.forEach {
                it.value = findValue(it.extra.toLong(), elementList)
            }
        }

        val displayHelper = DisplayHelper.instance
        val width = displayHelper.dpToPx(element.width)
        val height = displayHelper.dpToPx(element.height)

        if(element.drawableType == 1){
            val builder = BarProgressDrawable(width, height)
            builder.setData(element.valueList, element.orientation, element.corner)
            builder.maxValue = element.maxValue
            builder.emptyColor = element.bgColor
            return builder

        }else{
            val builder = RingProgressDrawable(width, height)
            builder.setData(element.valueList)
            builder.maxValue = element.maxValue
            builder.emptyColor = element.bgColor
            return builder
        }
    }

    /**
     * The last matching NumWidget wins and no match gives 0. The text must parse as a float, so
     * "07" gives 7.0.
     */
    fun findValue(id : Long, elementList : List<ElementBase>) : Float{
        var value = 0f
        elementList.forEach {
            if(it.elementId == id && it is NumWidget){
                val numberBuilder = NumberBuilder()
                value = numberBuilder.formatText(it).toFloat()
            }
        }
        return value
    }
}
