/*
 * Wires an EditText to a Revoker and an EditTextStyler. A TextWatcher hands the old text of every
 * change to the revoker before the change lands, and the RichEditX calls for indent, list, colour,
 * strike, bold and size go straight to the styler. setHtml parses with an RtTagHandler and turns
 * recording off around its setText. insertPhoto places a clickable image span at the cursor, and
 * htmlText writes the editable back out through HtmlUtil.
 */
package com.fenverix.richtextx.view

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.editor.EditTextStyler
import app.editor.ImageInfo
import app.editor.RtTagHandler
import app.helper.HtmlUtil
import com.fenverix.richtextx.api.RichEditX
import com.fenverix.richtextx.image.ClickableImageSpan
import com.fenverix.richtextx.image.Image
import com.fenverix.richtextx.revoke.Revoker
import com.fenverix.richtextx.util.RichTextXMovementMethod

/**
 * Rich text editor: line styles (done line, colour, list mark, indent), images, undo, and the text
 * read and written as html.
 */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs), RichEditX {

    /**
     * While true every edit keeps the text it replaces for revoke(); switched off for changes that
     * are not the user's own edit.
     */
    var needPushRevokeStack = true

    /**
     * Gets a snapshot of the whole text before each recorded change; revoke() is answered by it.
     */
    private val revoker = Revoker(this)

    private val styler = EditTextStyler(this)

    /**
     * The text with its styles as html, the form the notes are stored in.
     */
    val htmlText: String get() = HtmlUtil.toHtmlString(editableText)

    init {
        movementMethod = RichTextXMovementMethod.INSTANCE
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // SpannableString copies the text and its spans as they are before the change, so
                // one entry holds the whole old text. With needPushRevokeStack false, nothing is
                // kept.
                if (needPushRevokeStack) revoker.add(SpannableString(s))
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Shows the html; image is how its pictures load, null to leave them out. Loading is not an
     * edit, so it cannot be revoked.
     */
    fun setHtml(html: String, image: ImageInfo?) {
        needPushRevokeStack = false
        // FROM_HTML_MODE_COMPACT separates block elements with a single newline. No ImageGetter is
        // passed; the RtTagHandler gets the ImageInfo and this view for the tags it handles.
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, RtTagHandler(image, this, true)))
        needPushRevokeStack = true
    }

    override fun indent() = styler.insertIndent()

    override fun revoke(): Boolean = revoker.revoke()

    override fun insertPhoto(image: Image) {
        // The span covers text equal to the source, so the source string is what sits in the
        // editable and the drawable is drawn over all of it.
        val spannable = SpannableString(image.src)
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the picture out of the span.
        spannable.setSpan(ClickableImageSpan(image.drawable, image.src), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // selectionStart is -1 when there is no cursor, so coerceAtLeast(0) puts the image at the
        // start. A selection is not replaced; the image goes in before it. The insert passes
        // through the watcher, so it can be revoked.
        editableText.insert(selectionStart.coerceAtLeast(0), spannable)
    }

    override fun switchToListOnThisLine(): Boolean = styler.toggleBulletPoint()

    override fun switchTextColorOnThisLine(color: Int): Boolean = styler.toggleForegroundColor(color)

    override fun switchDeleteLineOnThisLine(): Boolean = styler.toggleStrikethrough()

    override fun getBold(): Boolean = styler.isBold

    override fun setBold(isBold: Boolean) {
        styler.isBold = isBold
    }

    override fun getFontSize(): Int = styler.fontSize

    override fun setFontSize(fontSize: Int) {
        styler.fontSize = fontSize
    }
}
