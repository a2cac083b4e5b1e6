/*
 * Turns a Num model into a bitmap of its text. getDrawable builds a TextDrawable at the fixed dp
 * size and fills it with the text from getTextContent. buildNum can then resize it to fit the
 * measured text before taking the bitmap. getTextContent first runs
 * NumUpdateUtil.onlyUpdateDayNum, then formats either the end time as a date or the integer value.
 */
package com.fenverix.desktopnote.widget.builder.element

import android.graphics.Bitmap
import com.fenverix.common.util.SizeUtil
import com.fenverix.desktopnote.num.NumUpdateUtil
import com.fenverix.desktopnote.text.view.TextDrawable
import com.fenverix.desktopnote.util.TimeUtil
import com.fenverix.libmodel.template.model.Num

class NumBuilder {
    fun buildNum(num: Num):Bitmap{
        val textDrawable = getDrawable(num)
        // A non-negative isWrapSize keeps the fixed dp size set in getDrawable. A negative value
        // other than -1 or -2 re-applies both fixed dp sizes.
        if (num.isWrapSize < 0) {
            // -2: wrap width to the text, -1: wrap height to the text
            textDrawable
                .setSize(
                if (num.isWrapSize == -2) textDrawable.textWidth.toInt()
                else SizeUtil.dp2px(num.width),
                if (num.isWrapSize == -1) textDrawable.textHeight
                else SizeUtil.dp2px(num.height)
            )
        }
        return textDrawable.bitmap
    }

    fun getTextContent(num: Num): String{
        // Runs before value or end are read, so any change it makes to num shows up in the
        // returned text.
        NumUpdateUtil().onlyUpdateDayNum(num)
        // type 7 shows the end time as a date
        return if(num.numType == 7){
            TimeUtil.getDataByMs(num.end,num.format)
        }else{
            getValueFormat(num.value,num.format)
        }
    }

    fun getDrawable(num: Num): TextDrawable{
        val textDrawable = TextDrawable(SizeUtil.dp2px(num.width), SizeUtil.dp2px(num.height))
        val textContent = getTextContent(num)
        textDrawable.setTextParams(
            textContent,
            SizeUtil.dp2px(num.size),
            num.color,
            num.gravity,
            num.isBold
        )
        return textDrawable
    }

    private fun getValueFormat(num:Int,format:String):String{
        var vFormat = format
        // "dd" maps to two-digit zero padding, so 5 becomes "05". A format that does not start
        // with % falls back to toString, so "abc" with 5 gives "5".
        if( vFormat == "dd"){
            vFormat = "%02d"
        }
        return if(vFormat.isNotEmpty() && vFormat.startsWith("%")){
            String.format(vFormat,num)
        }else{
            num.toString()
        }
    }


}
