/*
 * Builds a line or circle progress drawable from a ProgressBar model and returns its bitmap. For
 * type 3 bars, each value item is first overwritten with the number shown by a Num element from
 * the same element list, matched by id and rendered through NumBuilder.getTextContent. The items,
 * maximum value and background color are then passed to the chosen drawable, which owns the
 * drawing.
 */
package com.fenverix.desktopnote.widget.builder.element

import android.graphics.Bitmap
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.view.BaseDrawable
import com.fenverix.desktopnote.progressbar.CircleProgressDrawable
import com.fenverix.desktopnote.progressbar.LineProgressDrawable
import com.fenverix.libmodel.template.model.Element
import com.fenverix.libmodel.template.model.Num
import com.fenverix.libmodel.template.model.ProgressBar

class ProgressBarBuilder {

    fun buildProgressBar(progressBar: ProgressBar,elementList:List<Element>):Bitmap{
        val baseDrawable = getDrawable(progressBar, elementList)
        return baseDrawable.bitmap
    }

    fun getDrawable(progressBar: ProgressBar, elementList: List<Element>): BaseDrawable {
        val baseDrawable: BaseDrawable
        // type 3: item values come from the num elements whose ids are stored in extra
        if(progressBar.progressType == 3){
            for(item in progressBar.valueList){
                // extra must hold a numeric string, because toLong throws otherwise. Values are
                // written into the model's own items, so they remain in progressBar.valueList
                // after this call.
                item.value = getProgressItemValueById(item.extra.toLong(),elementList)
            }
        }
        // drawable type 1 is a line bar, anything else a circle
        if (progressBar.drawableType == 1) {
            val lineProgressDrawable =
                LineProgressDrawable(
                    SizeUtil.dp2px(progressBar.width),
                    SizeUtil.dp2px(progressBar.height)
                )
            lineProgressDrawable.setItemList(progressBar.valueList, true)
            lineProgressDrawable.maxValue = progressBar.maxValue
            lineProgressDrawable.bgColor = progressBar.bgColor
            baseDrawable = lineProgressDrawable
        } else {
            val circleProgressDrawable = CircleProgressDrawable(
                SizeUtil.dp2px(progressBar.width),
                SizeUtil.dp2px(progressBar.height))
            circleProgressDrawable.setItemList(progressBar.valueList)
            circleProgressDrawable.maxValue = progressBar.maxValue
            circleProgressDrawable.bgColor = progressBar.bgColor
            baseDrawable = circleProgressDrawable
        }
        return baseDrawable
    }

    private fun getProgressItemValueById(numId:Long,elementList:List<Element>):Float{
        // With no matching Num the value stays 0. If several elements match, the last one wins.
        var value = 0f
        for(item in elementList){
            if(item.id == numId && item is Num){
                // The displayed text is parsed back to a float, so "05" gives 5.0. A Num of type
                // 7, which shows a date, makes toFloat throw.
                value = NumBuilder().getTextContent(item).toFloat()
            }
        }
        return value
    }
}
