/*
 * Runs OneWordLoader against a fresh StubServer for each test and matches what it loads against
 * quotes.json. Sources 2 and 3 are quote services answered in one call. Source 4 first obtains a
 * token, stored under dw_poetry_token through PrefUtil, and then asks for a poem with it. A
 * failure comes back as a fallback text in place of the quote, not as an exception.
 */
package app.oneword

import app.net.StubServer
import com.fenverix.common.pref.PrefUtil
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OneWordLoaderTest {
    private lateinit var server: StubServer
    /**
     * Parsed once per test instance; its hitokoto, onesaid and poetry arrays hold the entries that
     * loaded texts must match.
     */
    private val data = JsonParser.parseString(File("stubs/server/quotes.json").readText()).asJsonObject

    @Before
    fun start() {
        server = StubServer()
    }

    @After
    fun stop() = server.close()

    // loadOneWord blocks its thread on the network, so it runs off the main looper
    private fun load(source: Int) = runBlocking(Dispatchers.IO) { OneWordLoader.loadOneWord(source) }

    @Test
    fun quoteServicesGiveAQuoteAndAnotherOnTheNextCall() {
        val first = load(2)
        val quote = data["hitokoto"].asJsonArray.map { it.asJsonObject }
            .find { it["hitokoto"].asString == first.text }
        assertNotNull("not a quote of the service: ${first.text}", quote)
        assertEquals(quote!!["from"].asString, first.author)
        // Up to 20 more calls must give a text that differs from the first, so a source that
        // returned the same quote every time would fail here.
        assertTrue((1..20).any { load(2).text != first.text })

        val said = load(3).text
        assertTrue(said, data["onesaid"].asJsonArray.any { it.asString == said })
    }

    @Test
    fun poetryTakesATokenThenASentence() {
        val poem = load(4)
        val token = PrefUtil.getString("dw_poetry_token", "")
        assertFalse(token.isNullOrEmpty())
        // The loader is expected to break a poem after each full-width comma: a content "A，B" must
        // come back as "A，\nB".
        val origin = data["poetry"].asJsonArray.map { it.asJsonObject }
            .find { it["content"].asString.replace("，", "，\n") == poem.text }
        assertNotNull("not a poem of the service: ${poem.text}", origin)
        // The author field is the poet followed by the title in 《》 brackets, and the dynasty loses
        // its 代 character.
        assertEquals("${origin!!["author"].asString}《${origin["title"].asString}》", poem.author)
        assertEquals(origin["dynasty"].asString.replace("代", ""), poem.dynasty)
        // the next poem is asked for with the stored token
        assertTrue(load(4).author.endsWith("》"))
        // The token is unchanged after the second poem, so a stored token is reused rather than
        // fetched again.
        assertEquals(token, PrefUtil.getString("dw_poetry_token", ""))
    }

    @Test
    fun poetryIsRefusedWithoutAValidToken() {
        // An empty token is refused at the request itself; a token the server never issued gives
        // the text ending in 重试, not the one ending in 刷新 that follows a lost connection.
        assertFalse(runBlocking(Dispatchers.IO) { OneWordLoader.fetchPoetryDetail("") }.isSuccess())
        PrefUtil.putString("dw_poetry_token", "never-issued")
        assertEquals("获取句子失败，点击重试", load(4).text)
    }

    @Test
    fun withTheServerStoppedEachSourceFallsBack() {
        // Closing the server first makes every request fail to connect, and all three sources then
        // return the same 刷新 text.
        server.close()
        assertEquals("获取句子失败，点击刷新", load(2).text)
        assertEquals("获取句子失败，点击刷新", load(3).text)
        assertEquals("获取句子失败，点击刷新", load(4).text)
    }
}
