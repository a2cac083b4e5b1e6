/*
 * Applies line-level styles to an EditText: strikethrough, text color, size and bold, bullet
 * markers and indent. Most operations first find the line that holds the cursor through the
 * Layout. They then either remove the spans of one type found on that line, or copy the whole text
 * into a SpannableString, add a span over the line and write the copy back while restoring the
 * cursor. Bullets and indents edit the characters in place instead.
 */
package app.editor

import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Log
import android.widget.EditText
import com.fenverix.richtextx.test.PrintTest
import kotlin.math.min

class EditTextStyler(private val editText: EditText) {

    // 保存当前字体大小和加粗状态
    var fontSize: Int = 54
    /**
     * isBold and fontSize are read only by setFontSizeAndBoldSpan; fontSize goes to
     * AbsoluteSizeSpan with dip false, so 54 means 54 pixels.
     */
    var isBold: Boolean = false

    // 获取当前行的起始、结束位置和光标位置
    private fun getCursorLineInfo(): IntArray {
        val selectionStart = editText.selectionStart  // 获取光标位置
        val layout: Layout = editText.layout  // 获取 EditText 的 Layout
        // The Layout exists only after the view has been laid out.
        val line = layout.getLineForOffset(selectionStart)  // 获取当前行号
        val lineStart = layout.getLineStart(line)  // 当前行的起始位置
        val lineEnd = layout.getLineEnd(line)  // 当前行的结束位置

        // 返回行号、行起始位置、行结束位置和光标位置
        return intArrayOf(line, lineStart, lineEnd, selectionStart)
    }
    // 插入两个全角空格缩进
    fun insertIndent() {
        insertText("　　")  // 直接调用 insertText 来插入缩进
    }

    // 替换编辑框中的内容并恢复光标位置
    private fun replaceText(spannableString: SpannableString, cursorPosition: Int) {
        // Replaces the whole content rather than only the line, so the span set on the copy
        // reaches the editor along with all existing text and spans.
        editText.text.replace(0, editText.text.length, spannableString)
        editText.setSelection(cursorPosition) // 恢复光标位置
    }

    // 添加或移除删除线样式
    fun toggleStrikethrough(): Boolean {
        val lineInfo = getCursorLineInfo()
        val spannableText = editText.text
        // getSpans returns every span that overlaps the line range, so spans reaching past the
        // line are found too.
        val spans = spannableText.getSpans(lineInfo[1], lineInfo[2], StrikethroughSpan::class.java)

        return if (spans.isEmpty()) {
            val spannableString = SpannableString(editText.text)
            applyStrikethrough(spannableString, lineInfo[1], lineInfo[2])
            replaceText(spannableString, lineInfo[3])
            true
        } else {
            // Removal works on the editable directly and drops those spans entirely, including any
            // parts outside the current line.
            removeSpans(spans)
            false
        }
    }

    // 添加或移除字体颜色样式
    fun toggleForegroundColor(color: Int): Boolean {
        val lineInfo = getCursorLineInfo()
        val spannableText = editText.text
        val spans = spannableText.getSpans(lineInfo[1], lineInfo[2], ForegroundColorSpan::class.java)

        return if (spans.isEmpty()) {
            val spannableString = SpannableString(editText.text)
            applyForegroundColor(spannableString, color, lineInfo[1], lineInfo[2])
            replaceText(spannableString, lineInfo[3])
            true
        } else {
            removeSpans(spans)
            false
        }
    }

    // 应用删除线样式
    fun applyStrikethrough(spannableString: SpannableString, lineStart: Int, lineEnd: Int) {
        setSpan(spannableString, StrikethroughSpan(), lineStart, lineEnd)
    }

    // 应用字体颜色样式
    fun applyForegroundColor(spannableString: SpannableString, color: Int, lineStart: Int, lineEnd: Int) {
        val span = ForegroundColorSpan(color)
        setSpan(spannableString, span, lineStart, lineEnd)
    }

    // 通用的设置 Span 的方法，减少重复代码
    private fun setSpan(spannableString: SpannableString, span: Any, lineStart: Int, lineEnd: Int) {
        spannableString.setSpan(span, lineStart, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // 移除所有已存在的样式
    private fun removeSpans(spans: Array<out Any>) {
        spans.forEach { editText.text.removeSpan(it) }
    }

    // 插入文本（无样式）
    private fun insertText(text: String) {
        val cursorPosition = editText.selectionStart
        val editable = editText.editableText

        // 判断光标是否在有效范围内
        if (cursorPosition >= 0 && cursorPosition < editable.length) {
            // 光标在文本中，插入到光标位置
            editable.insert(cursorPosition, text)
        } else {
            // 光标不在有效范围内，直接追加到文本末尾
            editable.append(text)
        }
    }

    // 设置字体大小和加粗 Span
    fun setFontSizeAndBoldSpan(lineStart: Int, lineEnd: Int, cursorPosition: Int) {
        val spannableText = editText.text

        // Runs only when the cursor is at offset 0 on a non-empty line; any other call returns
        // without change.
        if (cursorPosition != 0 || lineStart == lineEnd) return

        Log.d(PrintTest.TAG, "setFontSizeAndBoldSpan: 设置字号与加粗")

        val sizeSpan = AbsoluteSizeSpan(fontSize, false)
        val spannableString = SpannableString(spannableText)

        // INCLUSIVE_EXCLUSIVE lets text typed at the line start inherit the size and bold.
        spannableString.setSpan(sizeSpan, lineStart, lineEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        if (isBold) {
            spannableString.setSpan(StyleSpan(Typeface.BOLD), lineStart, lineEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // The cursor is placed at the line end after the text is rewritten.
        replaceText(spannableString, lineEnd)
    }

    // 切换方框点样式
    fun toggleBulletPoint(): Boolean {
        val lineInfo = getCursorLineInfo()
        val text = editText.text

        // Comparing lineStart with length avoids indexing past the text when the cursor sits on an
        // empty last line.
        return if (text != null && lineInfo[1] != text.length && text[lineInfo[1]] == '▪') {
            // Example: for a line starting at 10 with "▪ abc", the range 10..12 is deleted; for
            // "▪abc", only 10..11 is deleted.
            val endPosition = if (lineInfo[1] + 1 < text.length && text[lineInfo[1] + 1] == ' ') {
                lineInfo[1] + 2
            } else {
                lineInfo[1] + 1
            }
            text.delete(lineInfo[1], endPosition)
            false
        } else {
            val cursorOffset = 2 // "▪" 加空格占据的宽度
            val newSelection = editText.selectionStart + cursorOffset
            text?.insert(lineInfo[1], "▪ ")
            // The cursor moves right by the two inserted characters, clamped to the text length.
            editText.setSelection(min(editText.text.length, newSelection))
            true
        }
    }
}
