/*
 * Turns a TextElement into a bitmap through TextDrawable. fillText first writes the element's
 * content, and sometimes its click deeplink, from notes, class tables, the quote loader or RSS,
 * chosen by textType and sourceType. getDisplayText then parses HTML or applies the format string.
 * buildTextDrawable copies the element's style into a TextDrawable, and toBitmap can resize it to
 * fit the text before rendering.
 */
package app.render

import android.graphics.Bitmap
import app.card.model.TextElement
import datetime.DateUtils
import app.format.TextFormatter
import app.helper.DisplayHelper
import app.helper.HtmlUtil
import app.helper.logInfo
import a2.ObjectTypeChecker
import app.note.CalendarUtil
import app.oneword.OneWordLoader
import app.repository.CalendarNoteRepository
import app.repository.ClassTableRepository
import app.rss.RssLoader

class TextBitmapFactory {
    fun toBitmap(text: TextElement): Bitmap {
        val drawable = buildTextDrawable(text)
        // A negative wrapSize turns on auto sizing. With -1 the dp width is kept and the height
        // comes from a StaticLayout at that width. With -2 the width becomes the single-run text
        // width rounded up, and the dp height is kept. Any other negative value sets the same dp
        // size the constructor used.
        if (text.wrapSize < 0) {
            // -1 高度自适应
            // -2 宽度自适应
            drawable.setSize(
                if (text.wrapSize == -2)
                    kotlin.math.ceil(drawable.measureWidth()).toInt()
                else
                    DisplayHelper.instance.dpToPx(text.width),
                if (text.wrapSize == -1)
                    drawable.measureHeight()
                else
                    DisplayHelper.instance.dpToPx(text.height)
            )
        }

        return drawable.createBitmap()
    }

    fun buildTextDrawable(text: TextElement): TextDrawable {
        val drawable = TextDrawable(
            DisplayHelper.instance.dpToPx(text.width),
            DisplayHelper.instance.dpToPx(text.height),
        )

        val textContent = getDisplayText(text)
        val textSize = DisplayHelper.instance.dpToPx(text.size).toFloat()
        drawable.setContent(
            false,
            textContent, textSize,
            text.color,
            text.gravity, text.gravityH,
            text.isBold,
            text.typeFace,
            text.lineSpacing,
            text.blur
        )
        return drawable
    }

    fun getDisplayText(text: TextElement): CharSequence {
        // Content of textType 1 is parsed as HTML; every other type goes through formatText.
        val displayText = if (text.textType == 1) {
            HtmlUtil.instance.fromHtmlString(text.content)
        } else {
            formatText(text.format, text.content)
        }

        // Only textType 2 shows the fixed placeholder when the result is empty; other types can
        // render blank.
        return if (displayText.isEmpty() && text.textType == 2) "文字内容为空" else displayText
    }

    fun formatText(format: String, arg: String): String {
        // Substitution happens only when both strings are non-empty and the format contains %s.
        // For example, format "Today %s" with arg "Mon" gives "Today Mon", while an empty arg
        // returns "" whatever the format.
        if (arg.isNotEmpty() && format.isNotEmpty() && format.contains("%s")) {
            return String.format(format, arg)
        }
        return arg
    }

    /**
     * Mutates the element in place and must run before toBitmap to affect the output. Combinations
     * not listed here leave the content unchanged. Inside the runCatching blocks, a non-numeric
     * sourceString or a missing record also leaves it unchanged.
     */
    fun fillText(text: TextElement) {
        logInfo("updateText", "TextBuilder")
        when (text.textType) {
            1 -> {
                when (text.sourceType) {
                    5 -> {
                        kotlin.runCatching {
                            text.content = CalendarNoteRepository.getById(text.sourceString.toInt())?.text ?: return@runCatching
                        }
                    }
                    6 -> {
                        kotlin.runCatching {
                            text.content = ClassTableRepository.getById(text.sourceString.toInt())?.text ?: return@runCatching
                        }
                    }
                    9 -> {
                        val writeBoard = CalendarUtil.todayNote()
                        // The deeplink embeds today's note id as key_source_key; sourceType 14
                        // builds the same link for CalendarUtil.nextNote().
                        val jumpUrl = "write_board_activity&writeBoardType=34&key_is_from_desktop=1&key_source_key=${writeBoard.id}"
                        text.actionClick.deeplink = jumpUrl
                        text.content = writeBoard.text
                    }
                    11 -> {
                        // Reformats the element's existing content instead of loading new text.
                        text.content = TextFormatter().format(text.content)
                    }
                    14 -> {
                        val writeBoard = CalendarUtil.nextNote()
                        val jumpUrl = "write_board_activity&writeBoardType=34&key_is_from_desktop=1&key_source_key=${writeBoard.id}"
                        text.actionClick.deeplink = jumpUrl
                        text.content = writeBoard.text
                    }
                }
            }
            2 -> {
                when (text.sourceType) {
                    5 -> {
                        kotlin.runCatching {
                            val id = text.sourceString.toInt()
                            val calendar = CalendarNoteRepository.getById(id) ?: return@runCatching
                            // Zero-pads the day, so day 7 gives "07" followed by a space and the
                            // week value.
                            val dayText = "%02d".format(calendar.day)
                            text.content = "$dayText ${calendar.week}"
                        }
                    }
                    6 -> {
                        kotlin.runCatching {
                            val model = ClassTableRepository.getById(text.sourceString.toInt()) ?: return@runCatching
                            // An empty week list throws here; runCatching absorbs it and the
                            // content stays unchanged.
                            val content = model.week.first()
                            text.content = content.toString()
                        }
                    }
                    // 自定义文字
                    8 -> {
                        text.content = text.sourceString
                    }
                    // 记事
                    9 -> {
                        val writeBoard = CalendarUtil.todayNote()
                        val format1 = DateUtils.format2(writeBoard.createTime, "MM月dd日")
                        val dayOfWeek = CalendarUtil.getChinaDayString(writeBoard.createTime)[1]
                        text.content = "$format1 $dayOfWeek"
                    }
                    // App跳转
                    12 -> {
                        val titleContent = ObjectTypeChecker.current()?.name ?: "点击跳转App添加节点"
                        text.content = titleContent
                    }
                }
            }
            11 -> {
                // Types 12 and 15 below only read currentWord, so they show the author and source
                // from the most recent loadOneWord call.
                OneWordLoader.loadOneWord(text.sourceType)
                text.content = OneWordLoader.currentWord.sentence
            }
            12 -> {
                text.content = OneWordLoader.currentWord.author
            }
            15 -> {
                text.content = OneWordLoader.currentWord.source
            }
            16 -> {
                val content: String = text.sourceString
                // sourceString is used as the feed key, and only the feed title is shown.
                val feed = RssLoader.getFeed(content)
                text.content = feed.title
            }
            17 -> {
                text.content = text.sourceString
            }
        }
    }

}
