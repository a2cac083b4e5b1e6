package app.rss.model

/**
 * One parsed feed (RSS 2.0 channel or Atom feed): its own title, link, description and last build
 * date, and the newest entries as RssLoader read them, in feed order.
 */
class RssFeed(
    var title: String = "",
    var link: String = "",
    var description: String = "",
    var lastBuildDate: String = "",
    var items: List<RssItem> = emptyList()
)
