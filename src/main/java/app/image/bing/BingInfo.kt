package app.image.bing

/**
 * Answer of GET /api/bing/0: {"image":{"url":"..."}}, where image.url is the address of the day's
 * picture.
 */
class BingInfo(val image: BingImage = BingImage())

class BingImage(val url: String = "")
