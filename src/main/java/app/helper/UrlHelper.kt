/*
 * Tests for an http(s) prefix and splits a URL at its first slash after index 9.
 */
package app.helper

object UrlHelper {
    val instance: UrlHelper get() = this

    fun isHttpUrl(url: String) = url.startsWith("http://") || url.startsWith("https://")

    fun splitBaseUrl(url: String): Pair<String, String> {
        for (i in url.indices) {
            if (i > 9 && url[i] == '/' && i  + 1 < url.length) {
                val baseUrl = url.substring(0, i)
                val otherUrl = url.substring(i + 1, url.length)
                return baseUrl to otherUrl
            }
        }
        return url to ""
    }
}
