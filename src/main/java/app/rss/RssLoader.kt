/*
 * Fetches RSS or Atom feeds over HTTP, parses them into RssFeed objects, caches each one by its
 * link, and keeps a list of links as JSON in a file. getFeed is the throttled entry point. It
 * calls loadFeed, which blocks while RssService downloads the body and parseStream turns it into a
 * feed. loadFeed then stores the feed and its load time. The isLoading flag and the two maps are
 * object state that getFeed reads and loadFeed writes. loadLinks and saveLinks read and write the
 * link list in the same file.
 */
package app.rss

import app.helper.FileUtil
import app.helper.GsonUtil
import app.helper.UrlHelper
import app.helper.logInfo
import app.net.ApiClient
import app.rss.model.RssFeed
import app.rss.model.RssItem
import app.xml.XmlParserProvider
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import org.xmlpull.v1.XmlPullParser
import retrofit2.await
import java.io.InputStream

// 全局单例加载器
object RssLoader {

    /**
     * saveLinks writes this file and loadLinks reads it back.
     */
    private val cacheFilePath = FileUtil.instance.getWidgetDataDir() + "/rss_link.json"

    private var cachedFeed: RssFeed = RssFeed()
    private val cachedFeeds = mutableMapOf<String, RssFeed>()
    /**
     * Epoch millis of the last successful load for each link. A link that was never loaded reads
     * as 0, which always passes the five-minute check.
     */
    private val lastLoadTimes = mutableMapOf<String, Long>()

    private var isLoading = false

    fun getLastLoadTime(link: String): Long {
        return lastLoadTimes[link] ?: 0L
    }

    fun getFeed(link: String): RssFeed {
        // Example: after a load at time t, a call at t+300000 ms still returns the cached feed,
        // while a call at t+300001 ms reloads.
        val now = System.currentTimeMillis()
        // Skips reloading while a load runs or within five minutes of the last success for this
        // link; the returned feed is then the one last cached for this link.
        if (isLoading || now - getLastLoadTime(link) <= 5 * 60 * 1000){
            logInfo("isLoading[${isLoading}],isAllowTime[${now - getLastLoadTime(link) > 5 * 60 * 1000}]","RssLoader")
        } else {
            loadFeed(link)
        }
        return cachedFeeds[link] ?: RssFeed()
    }

    fun loadFeed(link: String){
        // Empty or non-HTTP links return before isLoading is set, so the cache stays unchanged.
        if (link.isEmpty() || !UrlHelper.instance.isHttpUrl(link)){
            return
        }
        logInfo("start load $link","RssLoader")
        isLoading = true
        // Blocks the calling thread until the network fetch and parse finish. A failed load keeps
        // the cached feed and is retried on the next call.
        runBlocking {
          try {
            val (baseUrl, path) = UrlHelper.instance.splitBaseUrl(link)
            val response = ApiClient.createServiceForHost(baseUrl,RssService::class.java)
                .fetch(path)
                .await()

            // Parsing finishes before any state is written, so a download or parse error leaves
            // the old feed and its load time in place.
            val parsed = parseStream(response.byteStream())
            cachedFeed = parsed
            cachedFeeds[link] = parsed
            lastLoadTimes[link] = System.currentTimeMillis()
            logInfo("${parsed.title} ${parsed.link} ${parsed.description} ${parsed.items.size}","RssLoader")
          } catch (e: Exception) {
            logInfo("load $link failed: ${e.message}","RssLoader")
          } finally {
            isLoading = false
          }
        }
    }

    fun loadLinks(): List<String>{
        // A missing file and malformed JSON both give an empty list.
        val content = FileUtil.instance.readFileAsString(cacheFilePath) ?: return emptyList()
        return try {
            GsonUtil.instance.getGson().fromJson(content,object : TypeToken<List<String>>() {}.type)
        }catch (e: Exception){
            emptyList()
        }
    }

    private fun parseStream(input: InputStream): RssFeed {
        val feed = RssFeed()
        val items = mutableListOf<RssItem>()
        val parser = XmlParserProvider.instance.newParser()

        parser.setInput(input, "UTF-8")
        var event = parser.eventType
        // Null outside an item, so shared tags such as title fill the feed itself instead of an
        // item.
        var current: RssItem? = null

        // Stops after 15 items
        while (event != XmlPullParser.END_DOCUMENT && items.size < 15) {
            val tag = parser.name
            when (event) {
                XmlPullParser.START_TAG -> when (tag) {
                    // RSS 2.0 <item> or Atom <entry>
                    "item", "entry" -> current = RssItem()
                    "title" -> if (current == null) feed.title = parser.nextText() else current.title = parser.nextText()
                    // Atom keeps the address in href of an empty <link/>, one per rel; the page is rel="alternate"
                    "link" -> if (parser.getAttributeValue(null, "rel") in listOf(null, "alternate")) {
                        // An href attribute is used when present; otherwise the element text is
                        // used, as in RSS 2.0.
                        val link = parser.getAttributeValue(null, "href") ?: parser.nextText()
                        if (current == null) feed.link = link else current.link = link
                    }
                    "description", "summary" -> if (current == null) feed.description = parser.nextText() else current.description = parser.nextText()
                    "author" -> if (current != null) current.author = readText(parser)
                    "pubDate", "updated" -> if (current != null) current.pubDate = parser.nextText()
                    "lastBuildDate" -> feed.lastBuildDate = parser.nextText()
                    "guid", "id" -> if (current != null) current.guid = parser.nextText()
                }
                // An item joins the list only at its end tag, so an item still open when the
                // document ends is dropped.
                XmlPullParser.END_TAG -> if ((tag == "item" || tag == "entry") && current != null) {
                    items.add(current)
                    current = null
                }
            }
            // nextText stops on the element's end tag, so this step moves past it.
            event = parser.next()
        }

        feed.items = items
        return feed
    }

    // Text of the element at the cursor and of its children, as Atom nests <name> in <author>
    private fun readText(parser: XmlPullParser): String {
        // Must be called on a start tag. It stops at the matching end tag at this depth and joins
        // text from every nested level, so <author><name> A </name></author> gives A.
        val depth = parser.depth
        val text = StringBuilder()
        while (parser.next() != XmlPullParser.END_TAG || parser.depth > depth) {
            if (parser.eventType == XmlPullParser.TEXT) text.append(parser.text)
        }
        return text.toString().trim()
    }

    fun saveLinks(links: List<String>){
        val json = GsonUtil.instance.toJson(links)
        FileUtil.instance.writeStringToFile(json,cacheFilePath,false,true)
    }
}
