/*
 * Packs the original paths and thumbnail paths of a media list into one string and splits such a
 * string back into two lists of strings. The image part comes before the '#' and the thumbnail
 * part after it, and the two lists keep the same order. A path that itself contains '#' or ','
 * produces extra parts when the string is split.
 */
package app.media

import media.MediaInfo

object ImageListCodec {
    /**
     * Joins the image urls and the thumbnails as "urls#thumbnails", each part comma-separated.
     */
    fun toImagesString(mediaInfoList: List<MediaInfo>): String {
        fun buildString(): String {
            val buildImgs = buildString { // 原图片
                for (i in mediaInfoList.indices) {
                    // Only the last item gets no trailing comma, so paths a and b give "a,b". An
                    // empty list gives "#", which splitImages reads back as ([""], [""]).
                    append(if (i == mediaInfoList.size - 1) mediaInfoList[i].path else "${mediaInfoList[i].path},")
                }
            }
            val buildThumbs = buildString { // 缩略图片
                for (i in mediaInfoList.indices) {
                    append(if (i == mediaInfoList.size - 1) mediaInfoList[i].thumbnailPath else "${mediaInfoList[i].thumbnailPath},")
                }
            }
            return "$buildImgs#$buildThumbs"
        }

        return buildString()
    }

    /**
     * @return key=>image value=>thumbnail
     */
    fun splitImages(imagesString: String): Pair<List<String>, List<String>> {
        val strings = imagesString.split("#")

        // A string with no '#' is read as images only, with an empty thumbnail list.
        if (strings.size == 1) {
            return strings[0].split(",") to emptyList<String>()
        } else if (strings.size == 2) {
            val split = strings[0].split(",")
            val split1 = strings[1].split(",")
            return split to split1
        } else {
            return emptyList<String>() to emptyList<String>()
        }
    }
}
