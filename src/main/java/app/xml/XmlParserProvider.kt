package app.xml

import android.util.Xml
import org.xmlpull.v1.XmlPullParser

/**
 * Hands out the platform's XML pull parser. Namespaces are not processed, so prefixed extension
 * tags in RSS 2.0 (atom:link, dc:creator) keep their prefix and are not taken for the feed's own
 * link or author.
 */
object XmlParserProvider {
    val instance: XmlParserProvider get() = this

    fun newParser(): XmlPullParser = Xml.newPullParser().apply {
        setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
    }
}
