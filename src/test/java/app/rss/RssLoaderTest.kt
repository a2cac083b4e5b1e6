/*
 * Fetches feeds from the StubServer through RssLoader.getFeed and checks the parsed fields. RSS
 * channels and Atom feeds both map onto the same feed and item fields. A failed fetch returns an
 * empty feed for that link, while a link that loaded earlier keeps its cached result.
 */
package app.rss

import app.net.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RssLoaderTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer()
    }

    @After
    fun stop() = server.close()

    // getFeed blocks its thread on the network, so it runs off the main looper
    private fun feed(link: String) = runBlocking(Dispatchers.IO) { RssLoader.getFeed(link) }

    @Test
    fun rssFeedShowsItsLatestItems() {
        val feed = feed("${server.base}/rss/daily")
        assertEquals("每日简报", feed.title)
        assertEquals("Mon, 06 Jan 2025 08:00:00 +0000", feed.lastBuildDate)
        assertEquals(listOf("桌面小组件支持订阅源了", "如何挑选一张好看的壁纸", "本周天气：晴转多云"), feed.items.map { it.title })
        val item = feed.items[0]
        // RSS fields come through as the raw strings of the document, including the author with
        // its name in brackets and the date in its original form.
        assertEquals(listOf("http://localhost/posts/1", "editor@example.org (编辑部)", "Mon, 06 Jan 2025 08:00:00 +0000", "daily-1"),
            listOf(item.link, item.author, item.pubDate, item.guid))
    }

    @Test
    fun atomEntriesAreItemsAndKeepTheFeedTitle() {
        val feed = feed("${server.base}/rss/weekly")
        assertEquals("每周精选", feed.title)
        // In Atom the entry summary becomes the description and the author name becomes the
        // author; the published time is passed through as text.
        assertEquals("http://localhost/rss/weekly", feed.link)
        assertEquals(listOf("一周回顾：小组件的新玩法", "读书笔记：慢慢来"), feed.items.map { it.title })
        val entry = feed.items[0]
        assertEquals(listOf("http://localhost/weekly/1", "时间、天气与诗词，一屏尽览。", "编辑部", "2025-01-06T08:00:00Z", "urn:stub:weekly:1"),
            listOf(entry.link, entry.description, entry.author, entry.pubDate, entry.guid))
    }

    @Test
    fun aFailedLoadKeepsTheCachedFeedAndIsRetried() {
        val cached = feed("${server.base}/rss/weekly")
        server.close()
        val link = "${server.base}/rss/daily"
        // The daily link was never loaded, so with the server down it has no cache and its title
        // is empty, while the weekly link answers from the copy kept by the first call.
        assertEquals("", feed(link).title)
        assertEquals(cached.title, feed("${server.base}/rss/weekly").title)

        // A new server on the same port makes the daily link load again, so the earlier failure
        // was not cached as a result.
        server = StubServer(server.port)
        assertEquals("每日简报", feed(link).title)
    }
}
