package app.rss.model

/**
 * One RSS 2.0 item or Atom entry; a tag the feed leaves out stays an empty string.
 */
class RssItem(
    var title: String = "",
    var link: String = "",
    var description: String = "",
    var author: String = "",
    var pubDate: String = "",
    var guid: String = ""
)
