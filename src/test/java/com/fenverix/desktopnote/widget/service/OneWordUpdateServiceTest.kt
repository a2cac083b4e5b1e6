/*
 * Checks that tapping a quote element makes the service fetch a quote from the stub server, save
 * it into the card and redraw the widget. The expected quotes come from the same stub file the
 * server answers with, and the server is closed after each test.
 */
package com.fenverix.desktopnote.widget.service

import app.card.model.ActionClick
import app.card.model.TextElement
import app.media.TemplateHelper
import app.net.StubServer
import app.repository.WidgetInfoRepository
import app.widget2.WidgetRig
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OneWordUpdateServiceTest {
    private val rig = TapRig()
    private val server = StubServer()

    @After
    fun stop() = server.close()

    @Test
    fun tappingAQuoteShowsTheNextOne() {
        // Every quote text in the stub file; a saved content found in this list can only have come
        // from a fetch.
        val quotes = JsonParser.parseString(File("stubs/server/quotes.json").readText()).asJsonObject["hitokoto"]
            .asJsonArray.map { it.asJsonObject["hitokoto"].asString }
        val template = TemplateHelper.createTemplate()
        val quote = TextElement(textType = 11, content = "点击换一句", size = 16f).apply {
            sourceType = 2; x = 10f; y = 10f; width = 280f; height = 60f
            actionClick = ActionClick("更新一言", "one_word_update_service&words_source=2")
        }
        template.elements = template.elements.apply { add(quote) }
        val id = WidgetRig.bind(template)
        val path = WidgetRig.io { WidgetInfoRepository.getWidget(id)!!.path!! }
        val content = { (saved(path).elements[1] as TextElement).content }
        // a newly applied widget fetched a quote already: the card is put back to its first words
        TemplateHelper.saveTemplate(saved(path).apply { elements = elements.onEach { if (it is TextElement) it.content = "点击换一句" } })

        rig.tap(id, 0)
        // Waits for the saved text to become one of the stub quotes instead of the first words.
        WidgetRig.waitFor { content() in quotes }
        // Then waits until the shown bitmap matches a render of that saved template.
        WidgetRig.waitFor { WidgetRig.shownBitmap(id)?.sameAs(WidgetRig.drawn(saved(path))) == true }
        assertTrue(content() in quotes)
    }
}
