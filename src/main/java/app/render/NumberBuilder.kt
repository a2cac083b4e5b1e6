/*
 * Turns a NumWidget into display text and a TextDrawable sized from its dp width, height and font
 * size. buildBitmap then resizes the drawable to its measured content when wrapSize asks for it.
 * ElementAligner and ProgressBuilder reuse createBuilder and formatText for measuring and for
 * values.
 */
package app.render

import android.graphics.Bitmap
import app.date.CalcFunctions
import datetime.DateUtils
import app.card.model.NumWidget
import app.helper.DisplayHelper

class NumberBuilder {

    fun buildBitmap(element: NumWidget): Bitmap {
        val builder = createBuilder(element)

        // -2: 宽度按内容测量, -1: 高度按内容测量
        if(element.wrapSize < 0){
            // -2 replaces the width with the measured width rounded up, and -1 replaces the height
            // with the measured height truncated; the other axis keeps its dp size.
            builder.setSize(
                if(element.wrapSize == -2){
                    kotlin.math.ceil(builder.measureWidth()).toInt()
                }else{
                    DisplayHelper.instance.dpToPx(element.width)
                },
                if(element.wrapSize == -1){
                    builder.measureHeight().toInt()
                }else{
                    DisplayHelper.instance.dpToPx(element.height)
                }

            )
        }

        return builder.createBitmap()
    }

    fun createBuilder(element: NumWidget): TextDrawable {
        val displayHelper = DisplayHelper.instance
        val builder = TextDrawable(
            displayHelper.dpToPx(element.width),
            displayHelper.dpToPx(element.height)
        )

        val text = formatText(element)
        builder.setContent(
            true,
            text,
            displayHelper.dpToPx(element.size).toFloat(),
            element.color,
            element.gravity,
            element.gravityH,
            element.isBold,
            element.typeFace
        )
        return builder
    }

    fun formatText(element: NumWidget) : String{
        val calcFunction = CalcFunctions()
        // Runs before either branch reads element.end or element.value.
        calcFunction.applyDateOp(element)

        // numType 7 or 9 formats end as a date; every other type formats value as a number.
        val text = if(element.numType == 7
            || element.numType == 9){
            DateUtils.format2(element.end, element.format)
        }else {
            formatNumber(element.value, element.format)
        }

        return text
    }

    // 转换数字的格式
    fun formatNumber(value: Int, format : String): String{
        // "dd" is treated as "%02d", so 7 becomes "07"; a format without % falls back to the plain
        // number.
        val format = if(format == "dd"){
            "%02d"
        }else{
            format
        }

        // 处理固定格式
        if(format.isNotEmpty() && format.contains("%")){
            return String.format(format, value)
        }
        return value.toString()
    }
}
