/*
 * Turns a Text model into a bitmap. updateText may first refresh the content from
 * OneWordRepository. getTextContent then picks HTML or formatted plain text. getDrawable applies
 * that text, size, color, gravity, bold, typeface and line spacing to a TextDrawable, and
 * buildText can resize it to fit the measured text.
 */
package com.fenverix.desktopnote.widget.builder.element

import android.graphics.Bitmap
import android.text.Html
import com.fenverix.common.util.SizeUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.oneword.OneWordRepository
import com.fenverix.desktopnote.text.view.TextDrawable
import com.fenverix.libmodel.template.model.Text

class TextBuilder {


    fun buildText(text: Text): Bitmap{
        val textDrawable = getDrawable(text)
        // A non-negative isWrapSize keeps the fixed dp size from getDrawable. A negative value
        // other than -1 or -2 re-applies both fixed sizes.
        if (text.isWrapSize < 0) {
            // -2: wrap width to the text, -1: wrap height to the text
            textDrawable
                .setSize(                if (text.isWrapSize == -2) textDrawable.textWidth.toInt()
                else SizeUtil.dp2px(text.width),
                if (text.isWrapSize == -1) textDrawable.textHeight
                else SizeUtil.dp2px(text.height)
            )
        }
        return textDrawable.bitmap
    }

    fun updateText(text: Text){
        logD("updateText", "TextBuilder")
        // 11: poetry content, 12: author, 15: dynasty
        when(text.textType){
            11 -> {
                // Only type 11 triggers a load, using this text's sourceType. Types 12 and 15 read
                // whatever entry the repository currently holds, so they match the poetry text
                // only if a type 11 element was updated before them.
                OneWordRepository.loadOneWord(text.sourceType)
                text.content = OneWordRepository.getWordsContent().text
            }
            12 -> {
                text.content = OneWordRepository.getWordsContent().author
            }
            15 -> {
                text.content = OneWordRepository.getWordsContent().dynastr
            }
        }
    }

    fun getTextContent(text: Text): CharSequence{
        // 1 is HTML text; 2, 11, 12 and 15 are plain text with an optional format
        val content = when(text.textType){
            2,
            11,
            12,
            15 -> {
                getTextFormat(text.format,text.content)
            }
            1 -> Html.fromHtml(text.content,
                Html.FROM_HTML_MODE_COMPACT
            )
            else -> "找不到文字"
        }
        // An empty result, such as blank content for type 2, is replaced by a second fixed string,
        // so the drawable never receives empty text.
        return if(content.isEmpty()){
            "文字内容为空"
        }else{
            content
        }
    }

    fun getDrawable(text: Text): TextDrawable{
        val textDrawable = TextDrawable(SizeUtil.dp2px(text.width), SizeUtil.dp2px(text.height))
        val textContent = getTextContent(text)
        textDrawable.setTextParams(
            textContent,
            SizeUtil.dp2px(text.size),
            text.color,
            text.gravity,
            text.isBold,
            text.typeFace,
            text.extraLineSpace
        )
        return textDrawable
    }

    private fun getTextFormat(format:String,content:String):String{
        // The format is applied only when it contains %s and the content is non-empty. For
        // example, "Hi %s" with "Tom" gives "Hi Tom", while empty content returns "" and later
        // hits the placeholder above.
        return if(content.isNotEmpty() && format.isNotEmpty() && format.contains("%s")){
            String.format(format,content)
        }else{
            content
        }
    }
}
