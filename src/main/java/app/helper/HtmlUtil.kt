package app.helper

import android.text.Html
import android.text.Spanned

object HtmlUtil {
    val instance: HtmlUtil get() = this

    /**
     * 可编辑文本转html
     * @param text Spanned
     */
    fun toHtmlString(text: Spanned) :String{
        // toHtml takes a paragraph option; FROM_HTML_MODE_COMPACT shares its value with
        // TO_HTML_PARAGRAPH_LINES_CONSECUTIVE.
        return Html.toHtml(text, Html.FROM_HTML_MODE_COMPACT)
    }

    /**
     * html转可编辑文本
     * @param htmlText String
     * @return CharSequence
     */
    fun fromHtmlString(htmlText: String) :CharSequence{
        // Compact mode separates block elements with one newline instead of two.
        return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
    }



}
