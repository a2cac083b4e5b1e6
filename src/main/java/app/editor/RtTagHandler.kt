/*
 * Turns two custom HTML tags, myspan and myImg, into styled spans and clickable images while Html
 * parses markup into an Editable. Each handleTag call first copies the parser's current attributes
 * into a shared map by reflection. An opening tag records the output length in startIndex, and for
 * myImg it starts an image load. A closing tag applies that tag's style and size attributes over
 * the text written since startIndex, then clears the map. Loaded images are inserted later into
 * the EditText, at offsets shifted by earlier images already inserted.
 */
package app.editor

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import com.fenverix.richtextx.image.ClickableImageSpan
import com.fenverix.richtextx.test.PrintTest.TAG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.xml.sax.XMLReader

internal class RtTagHandler(
        private val image: ImageInfo?,
        private val editText: EditText,
        private val editable: Boolean
) : Html.TagHandler {

    /**
     * One image per opening myImg tag; start is the output length when the tag opened, and
     * inserted turns true once its src text has been put into the EditText.
     */
    inner class PendingImage(val start: Int, val src: String, var inserted: Boolean = false)

    /**
     * Holds only the most recent opening tag's position, so a nested opening tag replaces the
     * outer one's value.
     */
    private var startIndex = 0
    private var stopIndex = 0
    /**
     * Maps attribute name to every value seen since the last clear; parseAttributes runs for every
     * tag, not only the custom ones, so values from other tags can collect here too.
     */
    private val attributes = hashMapOf<String, ArrayList<String>>()
    /**
     * Indexed by order of opening myImg tags; startImg relies on that order to shift insert
     * offsets.
     */
    private val imageSpans = arrayListOf<PendingImage>()

    /**
     * Splits a CSS-like string into name/value pairs and maps three of them to spans. For example,
     * "color: #ff0000; font-size: 14.5px" gives a red ForegroundColorSpan and a 14 dip
     * AbsoluteSizeSpan over start..end.
     */
    private fun applyStyle(start: Int, end: Int, text: Editable, styleString: String?) {
        val dispatch = hashMapOf<String, String>()
        val styles = styleString?.split(";")
        styles?.forEach {
            val s = it.split(":")
            // Entries that split into other than two parts, such as a value that itself contains a
            // colon, are dropped.
            if (s.size == 2) {
                dispatch[s[0].trim { c -> c <= ' ' }] = s[1].trim { c -> c <= ' ' }
            }
        }
        var style = dispatch["text-decoration"]
        if (!style.isNullOrEmpty() && style == "line-through") {
            text.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        style = dispatch["color"]
        if (!style.isNullOrEmpty()) {
            // Color.parseColor throws for unknown names or formats, and such a color is skipped.
            val color = try {
                Color.parseColor(style)
            } catch (e: IllegalArgumentException) {
                null
            }
            if (color != null) {
                text.setSpan(
                        ForegroundColorSpan(color),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        style = dispatch["font-size"]
        if (!style.isNullOrEmpty()) {
            // Only the text before the first "px" is kept, so "14.5px" becomes "14.5". A value
            // that does not parse as a number adds no size span.
            style = style.split("px")[0]
        }
        val size = style?.toFloatOrNull()?.toInt()
        if (size != null) {
            text.setSpan(
                    AbsoluteSizeSpan(size, true),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Runs when a custom tag closes. The range ends at the current output length, and every
     * collected style value is applied to it.
     */
    private fun endSpan(text: Editable) {
        stopIndex = text.length
        attributes["style"]?.forEach {
            Log.d(TAG, "endSpan: style=$it, startIndex=$startIndex, stopIndex$stopIndex")
            if (it.isNotEmpty()) {
                applyStyle(startIndex, stopIndex, text, it)
            }
        }
        // Only the first size value is used, parsed the same way as font-size.
        var style = attributes["size"]?.get(0)
        if (!style.isNullOrEmpty()) {
            style = style.split("px")[0]
        }
        val size = style?.toFloatOrNull()?.toInt()
        if (size != null) {
            text.setSpan(
                    AbsoluteSizeSpan(size, true),
                    startIndex,
                    stopIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // Reads the current element's raw attribute array from the parser via reflection.
    private fun parseAttributes(reader: XMLReader) {
        // Assumes a SAX-style attribute store with five strings per attribute: uri, local name,
        // qualified name, type, value. Attribute i therefore has its name at i*5+1 and its value
        // at i*5+4. For i=1 these are data[6] and data[9]. Any failure leaves the map unchanged
        // for this tag.
        try {
            val element = reader.javaClass.getDeclaredField("theNewElement")
            element.isAccessible = true
            val e = element.get(reader)
            val theAtts = e.javaClass.getDeclaredField("theAtts")
            theAtts.isAccessible = true
            val atts = theAtts.get(e)
            val dataField = atts.javaClass.getDeclaredField("data")
            dataField.isAccessible = true
            val data = dataField.get(atts) as Array<String>
            val lengthField = atts.javaClass.getDeclaredField("length")
            lengthField.isAccessible = true
            val len = lengthField.get(atts) as Int
            for (i in 0 until len) {
                val key = data[i * 5 + 1]
                val value = data[i * 5 + 4]
                val values = attributes[key]
                if (values == null) {
                    attributes[key] = arrayListOf(value)
                } else {
                    values.add(value)
                }
            }
        } catch (ignore: Exception) {

        }
    }

    private fun onImageClick(view: View, src: String) {
        // Hides the soft keyboard and cursor while an image is being clicked in an editable field.
        editText.setShowSoftInputOnFocus(false)
        editText.isCursorVisible = false
        image?.click?.onClick(view, src)
    }

    private fun onImageLongClick(span: ClickableImageSpan, view: View, src: String) {
        val start = editText.text.getSpanStart(span)
        val end = editText.text.getSpanEnd(span)
        // Removes the image's src text, and so the image, before the long-click callback runs.
        editText.text.delete(start, end)
        editText.setShowSoftInputOnFocus(false)
        image?.longClick?.onClick(view, src)
    }

    private fun startImg(text: Editable, drawableGetter: DrawableGetter) {
        val src = attributes["src"]?.get(0) ?: ""
        val index = imageSpans.size
        imageSpans.add(PendingImage(startIndex, src))
        // Work is tied to a scope looked up by the EditText's hash code.
        val scope = ScopeRegistry.getScope(editText.hashCode())
        val deferred = scope.async(Dispatchers.IO) { drawableGetter.load(src) }
        scope.launch(Dispatchers.Main) {
            val drawable = deferred.await()
            runBlocking {
                // Negative intrinsic sizes, reported by drawables without one, are clamped to
                // zero.
                drawable.setBounds(0, 0, drawable.intrinsicWidth.coerceAtLeast(0), drawable.intrinsicHeight.coerceAtLeast(0))
                val span = ClickableImageSpan(drawable, src)
                val spannable = SpannableString(src)
                spannable.setSpan(span, 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Offsets refer to the parsed output and are applied to the EditText's current
                // text. Each earlier image already inserted adds its src length: with images at 5
                // and 10, an inserted "a.png" moves the second to 15.
                var start = imageSpans[index].start
                for (i in 0 until index) {
                    if (imageSpans[i].inserted) {
                        start += imageSpans[i].src.length
                    }
                }
                editText.editableText.insert(start, spannable)
                imageSpans[index].inserted = true
                image?.click?.let {
                    // In editable mode the click goes through onImageClick; otherwise the caller's
                    // listener is attached directly.
                    if (editable) {
                        span.setOnCLickListener { view, s -> onImageClick(view, s) }
                    } else {
                        span.setOnCLickListener(it)
                    }
                }
                image?.longClick?.let {
                    if (editable) {
                        span.setOnDeleteListener { view, s -> onImageLongClick(span, view, s) }
                    }
                }
            }
        }
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        // Attributes are read on opening and closing calls for every tag.
        parseAttributes(xmlReader)
        // This compares string content, so it matches whatever string instance the parser passes.
        if (tag == "myspan" || tag == "myImg") {
            if (opening) {
                startTag(tag, output)
            } else {
                endSpan(output)
                // Clearing here keeps one custom tag's attributes from reaching the next custom
                // tag.
                attributes.clear()
            }
        }
    }

    private fun startTag(tag: String, text: Editable) {
        startIndex = text.length
        if (tag.equals("myImg", ignoreCase = true)) {
            if (image != null && image.drawableGet != null) {
                startImg(text, image.drawableGet)
            }
        }
    }
}
